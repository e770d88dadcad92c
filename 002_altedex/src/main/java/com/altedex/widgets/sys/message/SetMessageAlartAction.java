/*
 * Maps the "operant" request parameter to a forward name and delegates the database work to the
 * SetMessageAlartOperate service through callServiceProxy. Textual operants become the codes 1–3.
 * No operant, or code 0, means list mode. The extra entry points call one named service method,
 * then return a fixed forward or re-enter execute.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class SetMessageAlartAction extends CoreAction {
	
	public String execute() throws ToftException{
		String operant;
		String mf = "success";
		operant = (String)this.getContext().getParam("operant");
		// "insert", "update" and "delete" become "1", "2" and "3". Any other value must already be
		// numeric, or Integer.parseInt below throws NumberFormatException.
		if("insert".equals(operant) == true){
			operant = String.valueOf(1);
		}else if("update".equals(operant) == true){
			operant = String.valueOf(2);
		}else if("delete".equals(operant) == true){
			operant = String.valueOf(3);
		}
		// List mode loads the user's alert plans through doselect and exposes them as the "result"
		// request attribute.
		if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0){ // 如果没有操作标志，则进入查询模式
			this.callServiceProxy("SetMessageAlartOperate", "doselect");
			if(this.getContext().dataResult.hasResult()){ // 如果有相关查询结果
				this.getRequest().setAttribute("result", this.getContext().dataResult.getResult()); // 将查询结果放置到request域中
			}
			mf = "select";
		}else{
			this.callServiceProxy("SetMessageAlartOperate");
			// With no default branch, a numeric code such as 4 still runs the service and then
			// returns "success".
			switch(Integer.parseInt(operant)){
			case 1:{
				mf = "insert";
				break;
			}
			case 2:{
				mf = "update";
				break;
			}
			case 3:{
				mf = "delete";
				break;
			}
			}
			// The service's result message, if any, replaces "result" so the page can show it.
			if(this.getContext().dataResult.hasMessage()){ // 如果有相关异常消息，则将相关的消息显示到界面上
				this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
			}
		}
		return mf;
	}
	
	public String useAlert() throws ToftException{
		this.callServiceProxy("SetMessageAlartOperate", "useAlert");
		// After activating a plan, execute runs again. Without an operant parameter, that returns
		// the refreshed list with forward "select".
		return this.execute();
	}
	
	public String selTypeAlert() throws ToftException{
		this.callServiceProxy("SetMessageAlartOperate", "selTypeAlert");
		if(this.getContext().dataResult.hasResult()){ // 如果有相关查询结果
			this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getResult()); // 将查询结果放置到request域中
		}
		return "select";
	}
	
	public String saveSubTypeAlert() throws ToftException{
		this.callServiceProxy("SetMessageAlartOperate", "saveSubTypeAlert");
		return "insert";
	}
	
	public String cancelUseAlert() throws ToftException{
		this.callServiceProxy("SetMessageAlartOperate", "cancelUseAlert");
		// Same pattern as useAlert: the plans are deactivated first, then the result of execute is
		// returned.
		return this.execute();
	}
}
