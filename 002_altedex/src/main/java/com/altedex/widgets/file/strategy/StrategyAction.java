/*
 * Dispatches a strategy page request by the "operant" parameter. The words insert, update and
 * delete become codes 1 to 3, and each code calls the StrategyOperate method of the same name
 * through the service proxy. With no operant, an empty one or code 0, it runs doSelect, puts the
 * rows on the request and returns "select". query runs doQuery and also returns "select".
 */
package com.altedex.widgets.file.strategy;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class StrategyAction extends CoreAction {

	public String execute() throws ToftException {

		String operant = (String) getContext().getParam("operant");
		String id = (String)getContext().getParam("id");
		
		// operation codes: 1 = insert, 2 = update, 3 = delete
		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		} else if ("update".equals(operant)) {
			operant = String.valueOf(2);
		} else if ("delete".equals(operant)) {
			operant = String.valueOf(3);
		}
		
		// Null and empty are tested before parseInt, which would throw on them. Any other
		// non-numeric operant apart from the three words still reaches parseInt and throws
		// NumberFormatException.
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			callServiceProxy("StrategyOperate", "doSelect");
	        
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			return "select";
		}
		
		String view = "select";

		// A code outside 1 to 3, such as "7", matches no case, so no service method runs and the
		// view stays "select".
		switch (Integer.parseInt(operant)) {
		case 1:
			callServiceProxy("StrategyOperate", "insert");
			view = "insert";
			break;
		case 2:
			callServiceProxy("StrategyOperate", "update");
			view = "update";
			break;
		case 3:
			callServiceProxy("StrategyOperate", "delete");
			view = "delete";
			break;
		}

		// Only write paths reach here, so "result" holds the service's message string and not a
		// row list.
		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}
		return view;
	}
	
	public String query() throws ToftException{
		callServiceProxy("StrategyOperate", "doQuery");
		if (getContext().dataResult.hasResult()) {
			getRequest().setAttribute("result", getContext().dataResult.getResult());
		}
		return "select";
	}

}
