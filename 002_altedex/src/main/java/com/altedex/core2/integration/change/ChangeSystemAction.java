/*
 * Runs ChangeSystemOperate.doSelect through the service proxy. It copies the result and message
 * from the shared context into the request attributes "result" and "msg" when present, and returns
 * the "select" view name.
 */
package com.altedex.core2.integration.change;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

/**
 * 类描述：集成系统切换的Action<br>
 */
@SuppressWarnings( {"rawtypes", "unchecked"} )
public class ChangeSystemAction extends CoreAction {

    /**
     * 描述：集成系统切换的Action<br>
     */
    public String execute() throws ToftException {
        callServiceProxy("ChangeSystemOperate", "doSelect");
        if (getContext().dataResult.hasResult())
            getRequest().setAttribute("result", getContext().dataResult.getResult());
        if (getContext().dataResult.hasMessage())
            getRequest().setAttribute("msg", getContext().dataResult.getMessage());
        return "select";
    }

}
