/*
 * Routes a request on its operant parameter. A missing, empty or zero operant lists relevance rows
 * into the request's result attribute and returns select. Any other numeric operant runs the
 * RelevanceOperate service and returns insert, update, delete or success, with any service message
 * as the result.
 */
package com.altedex.widgets.sys.relevance;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 名称<br>
 * RelevanceAction<br>
 * <p/>
 * 简述<br>
 * 关联关系-动作类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class RelevanceAction extends CoreAction{
    public String execute() throws ToftException {
        String operant = (String) getContext().getParam("operant");
        // Maps the words insert, update and delete to 1, 2 and 3 so the switch can use numbers; a
        // non-numeric value such as "edit" makes Integer.parseInt throw NumberFormatException
        // below.
        if("insert".equals(operant))
            operant = String.valueOf(1);
        else if("update".equals(operant))
            operant = String.valueOf(2);
        else if("delete".equals(operant))
            operant = String.valueOf(3);
        else if("2".equals(operant))
            operant = String.valueOf(2);
        if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0){
            callServiceProxy("RelevanceOperate","doSelect");
            if(getContext().dataResult.hasResult())
                getRequest().setAttribute("result",getContext().dataResult.getResult());
            return "select";
        }
        String back = "success";
        callServiceProxy("RelevanceOperate");
        switch(Integer.parseInt(operant)){
            case 1:
                back = "insert";
                break;
            case 2:
                back = "update";
                break;
            case 3:
                back = "delete";
                break;
        }
        if(getContext().dataResult.hasMessage())
            getContext().getRequest().setAttribute("result",getContext().dataResult.getMessage());
        return back;
    }
}
