/*
 * Dispatches a currency-setup request on its operant parameter: a null, empty or zero code runs
 * the CurrencySetupOperate default query and exposes the rows as the request attribute result.
 * Codes 1, 2 and 6 call doInsert, doUpdate and doLogicDelete and expose the service message under
 * the same attribute. The returned string names the outcome to forward to.
 */
package com.altedex.widgets.sys.base.currency;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 币种设置的Action层逻辑
 */
public class CurrencySetupAction extends CoreAction {

    public String execute() throws ToftException {

        String operant = (String) getContext().getParam("operant");

        // 操作码：1 插入，2 修改，3 删除，6 逻辑删除
        if ("insert".equals(operant))
            operant = String.valueOf(1);
        else if ("update".equals(operant))
            operant = String.valueOf(2);
        else if ("delete".equals(operant))
            operant = String.valueOf(3);

        // The words insert, update and delete have already become digits here; any other
        // non-numeric operant makes Integer.parseInt throw NumberFormatException.
        if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {

            callServiceProxy("CurrencySetupOperate");

            if (getContext().dataResult.hasResult()) {

                getRequest().setAttribute("result", getContext().dataResult.getResult());
            }

            return "select";
        }

		// Codes with no case, such as 4, leave this as success.
		String tfwd_outcome = "success";

        switch (Integer.parseInt(operant)) {
            case 1:
                callServiceProxy("CurrencySetupOperate","doInsert");
                tfwd_outcome = "insert";
            	break;
			case 2:
                callServiceProxy("CurrencySetupOperate","doUpdate");
                tfwd_outcome = "update";
				break;
			case 3:
                tfwd_outcome = "delete";
				break;
            case 6:
                callServiceProxy("CurrencySetupOperate","doLogicDelete");
                tfwd_outcome = "update";
                break;
			default:
				break;
        }
        
        // After an insert the message has the form 1|id, and it is stored under result just as
        // query rows are on the default path.
        if (getContext().dataResult.hasMessage()) {
            getContext().getRequest().setAttribute("result",getContext().dataResult.getMessage());
        }

        return tfwd_outcome;
    }
}
