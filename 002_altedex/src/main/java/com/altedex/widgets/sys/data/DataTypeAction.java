/*
 * Sends data-type requests to DataTypeOperate according to the numeric operant parameter and
 * returns the view name. Null, empty or 0 lists the types onto the request. 1 runs doInsert, 2
 * runs doUpdate and 3 uses the one-argument proxy call.
 */
package com.altedex.widgets.sys.data;

import com.altedex.core2.action.CoreAction;

public class DataTypeAction extends CoreAction {
	public String execute() throws Exception {

		String operant = (String) this.getContext().getParam("operant");

		// Any operant that is not a number, such as "list", throws NumberFormatException from
		// parseInt.
		if (operant == null || "".equals(operant)
				|| Integer.parseInt(operant) == 0) {

			callServiceProxy("DataTypeOperate", "doSelect");

			if (this.getContext().dataResult.hasResult()) {
				this.getRequest().setAttribute("result",
						this.getContext().dataResult.getResult());
			}

			return "select";

		} else {
			String forwardResult = "success";  //默认

			// Values outside 1 to 3 call no service and forward to "success".
			switch (Integer.parseInt(operant)) {
			case 1:
				callServiceProxy("DataTypeOperate", "doInsert");
				forwardResult = "insert";
				break;
			case 2:
				callServiceProxy("DataTypeOperate", "doUpdate");
				forwardResult = "update";
				break;
			case 3:
				callServiceProxy("DataTypeOperate");
				forwardResult = "delete";
				break;

			}
			return forwardResult;
		}
	}
}
