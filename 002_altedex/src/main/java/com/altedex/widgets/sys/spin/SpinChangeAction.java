/*
 * Shows and switches the current user's spin: with no operant it asks SpinChangeOperate.doSelect
 * for the user's stored spin and returns select, and with insert, update or delete it calls the
 * service method of that name and returns the same name.
 */
package com.altedex.widgets.sys.spin;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 名称<br>
 * SpinChangeAction<br>
 * <p/>
 * 简述<br>
 * 用户 spin 切换-动作类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class SpinChangeAction extends CoreAction{
    public String execute() throws ToftException {
        String operant = (String) getContext().getParam("operant");
        if("insert".equals(operant))
            operant = String.valueOf(1);
        else if("update".equals(operant))
            operant = String.valueOf(2);
        else if("delete".equals(operant))
            operant = String.valueOf(3);
        else if("2".equals(operant))
            operant = String.valueOf(2);
        if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0){
            callServiceProxy("SpinChangeOperate","doSelect");

            // doSelect stores the spin as a context attribute rather than as a data result, so
            // when no result list is set this branch copies the spin attribute into the request.
            if(getContext().dataResult.hasResult()){
                getRequest().setAttribute("result",getContext().dataResult.getResult());
            }else{
                getContext().getRequest().setAttribute("result",(String)getContext().getAttribute("spin"));
            }
            return "select";
        }
        String back = "success";

        switch(Integer.parseInt(operant)){
            case 1:
            	callServiceProxy("SpinChangeOperate","insert");
                back = "insert";
                break;
            case 2:
            	callServiceProxy("SpinChangeOperate","update");
                back = "update";
                break;
            case 3:
            	callServiceProxy("SpinChangeOperate","delete");
                back = "delete";
                break;
        }
        // After a write, update stores the chosen spin in the same context attribute, so the
        // result attribute receives the new spin name rather than the message.
        if(getContext().dataResult.hasMessage()){
            getContext().getRequest().setAttribute("result",(String)getContext().getAttribute("spin"));
        }
        return back;
    }
}
