/*
 * Dispatches management requests to CProviderManageOperate by the operant parameter, in the same
 * way as the account action. A null, empty or zero code runs the default list, and codes 1, 2 and
 * 6 call the insert, update and logical-delete services. The service's rows or message become the
 * request attribute result. An import entry point and a filtered query are also exposed.
 */
package com.altedex.widgets.sys.base.custProvider;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 客商管理的Action层逻辑
 */
public class CProviderManageAction extends CoreAction {
    public String execute() throws ToftException{
        
        String operant = (String) getContext().getParam("operant");

        // 操作码：1 插入，2 修改，3 删除，6 逻辑删除
        if ("insert".equals(operant))
            operant = String.valueOf(1);

        
        else if ("update".equals(operant))
            operant = String.valueOf(2);

        else if ("delete".equals(operant))
            operant = String.valueOf(3);

        // Only the words insert, update and delete are translated; other non-numeric values make
        // Integer.parseInt throw.
        if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
            callServiceProxy("CProviderManageOperate");

            if (getContext().dataResult.hasResult()) {

                getRequest().setAttribute("result", getContext().dataResult.getResult());
            }

            return "select";
        }

		String tfwd_outcome = "success";

        switch (Integer.parseInt(operant)) {
            case 1:
                callServiceProxy("CProviderManageOperate","doInsert");
                tfwd_outcome = "insert";
            	break;
			case 2:
                callServiceProxy("CProviderManageOperate","doUpdate");
                tfwd_outcome = "update";
				break;
			case 3:
                tfwd_outcome = "delete";
				break;
            case 6:
                callServiceProxy("CProviderManageOperate","doLogicDelete");
                tfwd_outcome = "update";
                break;
			default:
				break;
        }
        
        if (getContext().dataResult.hasMessage()) {
            getContext().getRequest().setAttribute("result",getContext().dataResult.getMessage());
        }

        return tfwd_outcome;
    }

     /**
      * Runs the service's doQuery and forwards to the same select view as the default list.
      */
     public Object doQuery() throws ToftException {

        callServiceProxy("CProviderManageOperate","doQuery");

        if (getContext().dataResult.hasResult()) {
            getRequest().setAttribute("result", getContext().dataResult.getResult());
        }

        return "select";
    }

    /**
     * 用Excel文档来导入基础资料中的客商信息
     * @return
     * @throws ToftException
     */
    public String importCustprovider()throws ToftException{
        // The service reports its result in the context attribute importMessage. Only the exact
        // value importSccuess returns to the list view; anything else, including null, goes back
        // to input.
        callServiceProxy("CProviderManageOperate","importCustprovider");
        String message = (String)getContext().getAttribute("importMessage");
        getRequest().setAttribute("importMessage", message);
        if("importSccuess".equals(message))return "select";
        else return "input";
    }
}
