/*
 * Maps the request's operant parameter to an MddbOperate service call and returns the view name.
 * Insert, update and delete become 1, 2 and 3. A missing, empty or 0 operant runs a query, and its
 * list goes to the result request attribute.
 */
package com.altedex.widgets.sys.database.dbcol;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MddbAction extends CoreAction {
	public String execute() throws ToftException {

		String operant = (String)this.getContext().getParam("operant");
		if ("insert".equals(operant)) operant = String.valueOf(1);
		else if ("update".equals(operant)) operant = String.valueOf(2);
		else if ("delete".equals(operant)) operant = String.valueOf(3);

		// no operant (or 0) means a plain query
		if (operant == null || "".equals(operant)|| Integer.parseInt(operant) == 0) {
			this.callServiceProxy("MddbOperate");
			if (this.getContext().dataResult.hasResult())
				this.getRequest().setAttribute("result",this.getContext().dataResult.getResult());
			return "select";
		}

		String result = "success";
		switch (Integer.parseInt(operant)) {
		case 1:
			this.callServiceProxy("MddbOperate", "doInsert");
			result = "insert";
			break;
		case 2:
			this.callServiceProxy("MddbOperate", "doUpdate");
			result = "update";
			break;
		case 3:
			// Code 3 goes to doLogicDelete, not doDelete, so codes 3 and 6 run the same method and
			// differ only in the returned view, delete or update.
			this.callServiceProxy("MddbOperate", "doLogicDelete");
			result = "delete";
			break;
		case 6:
			this.callServiceProxy("MddbOperate", "doLogicDelete");
			result = "update";
			break;
		}

		if (this.getContext().dataResult.hasMessage())
			this.getContext().getRequest().setAttribute("result",this.getContext().dataResult.getMessage());
		
		return result;
	
	}
}
