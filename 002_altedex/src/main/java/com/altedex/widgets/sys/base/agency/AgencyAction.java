/*
 * Web action for agency maintenance. Each method forwards to an AgencyOperate method through the
 * service proxy. It then copies what the service left in dataResult or in context attributes into
 * request attributes and returns a view name. execute routes the operant parameter to a select,
 * insert, update or delete.
 */
package com.altedex.widgets.sys.base.agency;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class AgencyAction extends CoreAction {	
	public String execute() throws ToftException {
		// insert, update and delete map to 1, 2 and 3, and other non-empty values must be numeric
		// for parseInt. A number outside 1 to 3 runs no service call, still checks for a message
		// and returns success.
		String operant = (String) getContext().getParam("operant");	
		if ("insert".equals(operant)) { // 插入
			operant = String.valueOf(1);
		} else if ("update".equals(operant)) { // 更新
			operant = String.valueOf(2);
		} else if ("delete".equals(operant)) { // 删除
			operant = String.valueOf(3);
		}
		String forward = "success";
		// 如果操作符为空或为零，则只查询，不做其它的操作，直接返回查询的结果
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {	
			this.callServiceProxy("AgencyOperate", "doSelect");	
			if( getContext().dataResult.hasResult() ){
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			forward = "select";
		} else {
			switch (Integer.parseInt(operant)) {
			// 插入
			case 1:
				this.callServiceProxy("AgencyOperate", "insert");
				forward = "insert";
				break;
			// 更新	
			case 2:
				this.callServiceProxy("AgencyOperate", "update");
				forward = "update";
				break;
			// 删除	
			case 3:
				// Unlike the other branches, no method name is passed here.
				this.callServiceProxy("AgencyOperate");
				forward = "delete";
				break;
			default:
			}
			if( getContext().dataResult.hasMessage() ){
				getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
				// receiveID is the id that AgencyOperate's insert and processor store after their
				// table call; they generate it there when the request had none.
				getContext().getRequest().setAttribute("delieve", getContext().getAttribute("receiveID"));
			}
		}
		return forward;		
	}
	
	/**
	 * 机构内码：
	 * 设置机构是否是法人单位
	 */	
	public String doSetAgency() throws ToftException {
		this.callServiceProxy("AgencyOperate", "setAgency");	
		if( getContext().dataResult.hasMessage() ){
			getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return "success";
	}
	
	/**
	 * 机构内码：
	 * 点击树上的节点，判断该机构底下是否还有子机构存在，以此显示不同的图标
	 */		
	public String judgeDelete() throws ToftException {
		this.callServiceProxy("AgencyOperate", "isDeleteAgency");	
		if( getContext().dataResult.hasResult() ){
			getRequest().setAttribute("result", getContext().dataResult.getResult());
		}
		return "success";
	}
	
	/**
	 * 机构内码：
	 * 根据查询条件模糊查询机构，返回定位到的机构层级码
	 */	
	public String locateAgency() throws ToftException {
		this.callServiceProxy("AgencyOperate", "locateAgency");	
		// rtOrgLevelCode holds the first match's orglevelcode, or nofind when nothing matched.
		getRequest().setAttribute("result", getContext().getAttribute("rtOrgLevelCode"));
		return "success";
	}
	
	/**
	 * 机构内码：
	 * 导入机构信息，当导入文件有错误的时候返回到input页面，没有错误则发生转移到select页面
	 */	
	public String importAgency() throws ToftException {
		this.callServiceProxy("AgencyOperate", "importAgency");	
		//获取返回信息来判断是否成功导入，如果成功就跳转到select页面，否则到input页面
		String importMessage = (String)getContext().getAttribute("importMessage");
		getRequest().setAttribute("importMessage", importMessage);
		// importSuccess is set only after every row was inserted. An unset message, as after an
		// unreadable file, also leads to input.
		if("importSuccess".equals(importMessage)){
			return "select";
		}else{
			return "input";
		}
	}
}
