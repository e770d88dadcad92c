/*
 * Dispatches a module-management request on its operant parameter. The words insert, update and
 * delete become codes 1, 2 and 3. A missing, empty or zero code lists the modules. Codes 1, 2, 3
 * and 6 each call the matching ModuleOperate method. The returned string names the view, and any
 * service message is exposed as the request attribute result.
 */
package com.altedex.widgets.sys.module;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class ModuleAction extends CoreAction {

	@Override
    public String execute() throws ToftException {

		String opera = (String) getContext().getParam("operant");
		if ( "insert".equals(opera)) {
			opera = String.valueOf(1);
		}

		if ( "update".equals(opera)) {
			opera = String.valueOf(2);
		}

		if ( "delete".equals(opera)) {
			opera = String.valueOf(3);
		}

		// Any non-numeric operant other than those three words makes Integer.parseInt throw
		// NumberFormatException here.
		if (opera == null || ("").equals(opera) || Integer.parseInt(opera) == 0) {
			callServiceProxy("ModuleOperate");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", getContext().dataResult
						.getResult());
			}

			return "select";
		}

		String forward = "success";
		switch (Integer.parseInt(opera)) {
		case 1:
			callServiceProxy("ModuleOperate","doInsert");
			forward = "insert";
			break;
		case 2:
			callServiceProxy("ModuleOperate","doUpdate");
			forward = "update";
			break;
		case 3:
			callServiceProxy("ModuleOperate","doDelete");
			forward = "delete";
			break;
		case 6:
			// 逻辑删除
			callServiceProxy("ModuleOperate","doLogicDelete");
			forward = "update";
			break;
		default:
			break;
		}

		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("result",
					getContext().dataResult.getMessage());
		}
		return forward;
	}

}
