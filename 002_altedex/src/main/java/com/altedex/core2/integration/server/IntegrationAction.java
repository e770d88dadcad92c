/*
 * Handles integration requests from the web layer. testDatabase checks a database login through
 * ChangeSystem. execute turns the operant parameter into a numeric code, runs the
 * IntegrationOperate service and picks a result view from that code. Output reaches the view in
 * the request attribute "result".
 */
package com.altedex.core2.integration.server;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.integration.change.ChangeSystem;

public class IntegrationAction extends CoreAction {

	// 测试连接是否成功
	public String testDatabase() throws ToftException {
		boolean flag = new ChangeSystem().testDataBase((String) this.getContext().getParam("dbUrl"),(String) this.getContext().getParam("dbUsername"),(String) this.getContext().getParam("dbPassword"));
		String result = "false";
		if(flag){
			result="true";
		}
		this.getRequest().setAttribute("result", result);
		return "success";
	}
	
	public String execute() throws ToftException {
		String operant = (String) this.getContext().getParam("operant");
		// The names map to codes 1 to 3 and a numeric operant passes through unchanged; any other
		// text makes Integer.parseInt throw NumberFormatException below.
		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		}else if("update".equals(operant)){
			operant = String.valueOf(2);
		}else if("delete".equals(operant)){
			operant = String.valueOf(3);
		}
		// A null, empty or "0" operant skips the change and lists rows through doSelect; a code
		// above 3 still runs the service but returns "success".
		if (operant != null && !"".equals(operant) && Integer.parseInt(operant) != 0) {
			String result = "success";
			this.callServiceProxy("IntegrationOperate");
			switch (Integer.parseInt(operant)) {
			case 1:
				result = "insert";
				break;
			case 2:
				result = "update";
				break;
			case 3:
				result = "delete";
				break;
			default:
				break;
			}
			if (this.getContext().dataResult.hasMessage())
				this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
			return result;
		}
		this.callServiceProxy("IntegrationOperate", "doSelect");
		if (this.getContext().dataResult.hasResult())
			this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
		return "select";
	}
	
}
