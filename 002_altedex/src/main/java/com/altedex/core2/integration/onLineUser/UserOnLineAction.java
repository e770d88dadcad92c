/*
 * Runs UserOnLineOperate.doSelect through the service proxy, exposes its result as the request
 * attribute "result" when one is present, and returns the "select" view name.
 */
package com.altedex.core2.integration.onLineUser;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 类描述：获取在线用户的Action<br>
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class UserOnLineAction extends CoreAction {

    /**
     * 描述（请勿修改）<br>
     */
    public String execute() throws ToftException {
        callServiceProxy("UserOnLineOperate", "doSelect");
        if (getContext().dataResult.hasResult())
            getRequest().setAttribute("result", getContext().dataResult.getResult());
        return "select";
    }

}
