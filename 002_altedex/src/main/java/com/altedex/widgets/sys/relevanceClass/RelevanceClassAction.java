/*
 * Routes relevance-class requests the same way: a missing, empty or zero operant lists rows
 * through RelevanceClassOperate.doSelect and returns select. Any other numeric operant calls the
 * service, and 1, 2 and 3 map to insert, update and delete.
 */
package com.altedex.widgets.sys.relevanceClass;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 名称<br>
 * RelevanceClassAction<br>
 * <p/>
 * 简述<br>
 * 关联关系类别-动作类.<br>
 * <p/>
 * 类型<br>
 * JAVA<br>
 */
public class RelevanceClassAction  extends CoreAction{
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
        // Null and empty are tested before Integer.parseInt, which would throw on either of them.
        if(operant == null || "".equals(operant) || Integer.parseInt(operant) == 0){
            callServiceProxy("RelevanceClassOperate","doSelect");
            if(getContext().dataResult.hasResult())
                getRequest().setAttribute("result",getContext().dataResult.getResult());
            return "select";
        }
        String back = "success";
        // Runs for every nonzero numeric operant before the switch, so an operant of 7 still calls
        // the service and, matching no case, returns success.
        callServiceProxy("RelevanceClassOperate");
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
