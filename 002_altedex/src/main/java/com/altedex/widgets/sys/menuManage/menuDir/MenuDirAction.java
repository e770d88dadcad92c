/*
 * Sends menu-directory requests to MenuDirOperate and maps codes 1 to 3 to insert, update and
 * delete. After each call it copies what the service left in dataResult into the request attribute
 * "result": the tree for a plain view, or the message otherwise. The operation name is returned as
 * the forward.
 */
package com.altedex.widgets.sys.menuManage.menuDir;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MenuDirAction extends CoreAction {

	public String execute() throws ToftException {
		//封装数据
		String operant = getRequest().getParameter("operant");
		if (operant == null || "".equals(operant)) {
			callServiceProxy("MenuDirOperate", "getTree");
			if(this.getContext().dataResult.hasResult())
				getRequest().setAttribute("result", this.getContext().dataResult.getResult());
			return "select";
		}
		// Unrecognised operant values pass through unchanged as both the method name and the
		// forward name.
		if ("1".equals(operant)) {operant = "insert";} 
		else if ("2".equals(operant)) {operant = "update";} 
		else if ("3".equals(operant)) {operant = "delete";}
		callServiceProxy("MenuDirOperate", operant);
		if (this.getContext().dataResult.hasMessage())
			this.getContext().getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		return operant;
	}
	
	public String run() throws ToftException
	{
		callServiceProxy("MenuDirOperate", "run");
		if (this.getContext().dataResult.hasMessage())
			this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		return "success";
	}
	
}
