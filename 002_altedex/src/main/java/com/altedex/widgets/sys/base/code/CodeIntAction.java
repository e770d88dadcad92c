/*
 * Routes reference-code requests to the CodeSetOperate and CodeIntBusiness services. Each method
 * copies the service's result list or message into the "result" request attribute and returns a
 * view name. execute maps "operant" the same way as the bank action, adds code 6 for deactivation,
 * and lists all codes when no code is given. The other entry points build the category tree, list
 * the values of one reference, show or save a single code, and deactivate a code.
 */
package com.altedex.widgets.sys.base.code;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 代码增删改查接口
 *</p>
 */
public class CodeIntAction extends CoreAction {
	
	
	@Override
	public String execute() throws ToftException {
		//定义操作变量
		String defineInput = (String) this.getContext().getParam("operant");
		if("insert".equals(defineInput)){
			defineInput = String.valueOf(1);
		}else if("update".equals(defineInput)){
			defineInput = String.valueOf(2);
		}else if("delete".equals(defineInput)){
			defineInput = String.valueOf(3);
		}
		// Code 6 runs doLogicDelete but reuses the "update" outcome. Numbers that no case handles
		// return "success" without calling a service.
		if (defineInput != null && !"".equals(defineInput) && Integer.parseInt(defineInput) != 0) {
			String success = "success";
			//根据客户端的请求发出,初始化接口
			switch (Integer.parseInt(defineInput)){
				case 1:
					this.callServiceProxy("CodeSetOperate", "insert");
					success = "insert";
					break;
				case 2:
					this.callServiceProxy("CodeSetOperate", "update");
					success = "update";
					break;
				case 3:
					success = "delete";
					break;
				case 6:
					this.callServiceProxy("CodeSetOperate", "doLogicDelete");
					success = "update";
					break;
			}
			//处理消息放入请求中
			if(this.getContext().dataResult.hasMessage()){
				this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
			}
			return success;
		} else {
			// An absent, empty or "0" operant lists every code through doSelect.
			this.callServiceProxy("CodeSetOperate", "doSelect");
			if(this.getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			}
			return "select";
		}
	}
	
	/**
	 * 创建树
	 * @return
	 * @throws ToftException
	 */
	public String createTree() throws ToftException{
		this.callServiceProxy("CodeSetOperate", "createTree");
		if(this.getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		}
		return "success";
	}
	
	
	/**
	 * 导航查询代码
	 * @return
	 * @throws ToftException
	 */
	public String findBudget() throws ToftException{
		// CodeIntBusiness filters the values by the request's "id" parameter, which is treated as
		// a reference id.
		this.callServiceProxy("CodeIntBusiness");
		if(this.getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		}
		return "select";
	}

	private String id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * 查询selDetail详细信息
	 * @return
	 * @throws ToftException
	 */
	public String SelectDetail() throws ToftException{
		//定义操作变量
		String defineInput = (String) this.getContext().getParam("operant");
		// Unlike execute, this method compares the raw strings "1" and "2", so the words "insert"
		// and "update" fall through to the detail view.
		if("2".equals(defineInput)){
			this.callServiceProxy("CodeSetOperate", "update");
			if(this.getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			}
			return "update";
		}else if("1".equals(defineInput)){
			this.callServiceProxy("CodeSetOperate", "insert");
			if(this.getContext().dataResult.hasMessage()){
				this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
			}
			return "codeinsert";
		}else{
			// Any other operant loads the single code whose id is in the request, and the method
			// returns "selDtl".
			this.callServiceProxy("CodeSetOperate", "selectDetail");
			if(this.getContext().dataResult.hasResult()){
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			}
			return "selDtl";
		}
	}
	
	/**
	 * 调用接口,注销代码
	 * @throws ToftException 
	 */
	public String delCode() throws ToftException{
		// This deactivates through the same doLogicDelete call as operant code 6 in execute, but
		// returns the "delCode" view.
		this.callServiceProxy("CodeSetOperate", "doLogicDelete");
		if(this.getContext().dataResult.hasResult()){
			this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		}
		return "delCode";
	}
	

}
