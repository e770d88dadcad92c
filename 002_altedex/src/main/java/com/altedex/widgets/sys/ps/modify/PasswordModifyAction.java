/*
 * Routes a password-change request on its operant parameter, with insert, update and delete mapped
 * to codes 1 to 3. A missing, empty or zero code loads the password policy through
 * PasswordModifyOperate and returns select. Only code 2 calls the service, using doUpdate. Codes 1
 * and 3 just pick their view name, and unknown codes return success.
 */
package com.altedex.widgets.sys.ps.modify;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 修改密码的后台action
 */
public class PasswordModifyAction extends CoreAction {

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
        // Non-numeric values other than the three words make parseInt throw NumberFormatException.
        if (opera == null || ("").equals(opera) || Integer.parseInt(opera) == 0) {
        	callServiceProxy("PasswordModifyOperate");
            if (getContext().dataResult.hasResult()) {
                getRequest().setAttribute("result", getContext().dataResult.getResult());
            }
            return "select";
        }
        String forward = "success";
		switch (Integer.parseInt(opera)) {
			case 1:			
				forward = "insert";
				break;
			case 2:
				callServiceProxy("PasswordModifyOperate","doUpdate");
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
