/*
 * Routes menu requests to the MenuOperate service. An empty operant loads the tree, and codes 1 to
 * 3 map to insert, update and delete. The run method changes a menu's status and passes the
 * service message on as the request attribute "result".
 */
package com.altedex.widgets.sys.menu;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MenuAction extends CoreAction 
{

	public String execute() throws ToftException 
	{
		String operant = getRequest().getParameter("operant");
		if (operant == null || "".equals(operant)) {
			callServiceProxy("MenuOperate", "getTree");
			return "select";
		}
		// Any other operant value is passed on unchanged, both as the service method name and as
		// the forward name.
		if ("1".equals(operant)) {operant = "insert";} 
		else if ("2".equals(operant)) {operant = "update";} 
		else if ("3".equals(operant)) {operant = "delete";}
		callServiceProxy("MenuOperate", operant);
		return operant;
	}
	
	public String run() throws ToftException
	{
		callServiceProxy("MenuOperate", "run");
		if (this.getContext().dataResult.hasMessage())
			this.getRequest().setAttribute("result", this.getContext().dataResult.getMessage());
		return "success";
	}

}
