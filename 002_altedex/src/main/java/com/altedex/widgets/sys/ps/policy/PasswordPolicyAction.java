/*
 * Routes password-policy requests on the operant parameter, mapping insert, update and delete to
 * codes 1 to 3. A missing, empty or zero code calls PasswordPolicyOperate.doSelect and returns
 * select with the list. Code 1 calls doInsert and code 2 calls doUpdate, while code 3 calls no
 * service and only returns delete. Unknown codes return success.
 */
package com.altedex.widgets.sys.ps.policy;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 密码策略的后台action
 */
public class PasswordPolicyAction extends CoreAction {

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

		// A non-numeric operant other than those words makes parseInt throw NumberFormatException.
		if (opera == null || ("").equals(opera) || Integer.parseInt(opera) == 0) {
			callServiceProxy("PasswordPolicyOperate","doSelect");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			return "select";
		}

		String forward = "success";
		switch (Integer.parseInt(opera)) {
			case 1:
				callServiceProxy("PasswordPolicyOperate","doInsert");
				forward = "insert";
				break;
			case 2:
				callServiceProxy("PasswordPolicyOperate","doUpdate");
				forward = "update";
				break;
			case 3:
				forward = "delete";
				break;
			default:
				break;
		}

		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("result", getContext().dataResult.getMessage());
		}

		return forward;

	}

}
