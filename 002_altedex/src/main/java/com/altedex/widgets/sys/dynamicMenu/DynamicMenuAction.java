/*
 * Maps the request's operant parameter to a DynamicMenuOperate service call and returns the view
 * name. Insert, update and delete map to 1, 2 and 3. A missing, empty or 0 operant runs a query
 * and exposes its list as the result request attribute.
 */
package com.altedex.widgets.sys.dynamicMenu;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class DynamicMenuAction extends CoreAction {
	public String execute() throws ToftException {

		String operant = (String)this.getContext().getParam("operant");
		if ("insert".equals(operant))
			operant = String.valueOf(1);
		else if ("update".equals(operant))
			operant = String.valueOf(2);
		else if ("delete".equals(operant))
			operant = String.valueOf(3);

		// no operant (or 0) means a plain query
		if (operant == null || "".equals(operant)
				|| Integer.parseInt(operant) == 0) {
			this.callServiceProxy("DynamicMenuOperate");
			if (this.getContext().dataResult.hasResult())
				this.getRequest().setAttribute("result",this.getContext().dataResult.getResult());
			return "select";
		}

		String result = "success";
		// An operant like abc makes parseInt throw NumberFormatException, and an unmatched code
		// like 5 returns success without a service call.
		switch (Integer.parseInt(operant)) {
		case 1:
			this.callServiceProxy("DynamicMenuOperate", "doInsert");
			result = "insert";
			break;
		case 2:
			this.callServiceProxy("DynamicMenuOperate", "doUpdate");
			result = "update";
			break;
		case 3:
			this.callServiceProxy("DynamicMenuOperate", "doDelete");
			result = "delete";
			break;
		// Code 6 runs the logical delete yet returns the update view.
		case 6:
			this.callServiceProxy("DynamicMenuOperate", "doLogicDelete");
			result = "update";
			break;
		}

		if (this.getContext().dataResult.hasMessage())
			this.getContext().getRequest().setAttribute("result",this.getContext().dataResult.getMessage());
		
		return result;
	
	}
}
