/*
 * Action that calls the SystemInfoOperate doSelect service, copies any result into the "result"
 * request attribute, and returns the "select" outcome.
 */
package com.altedex.core2.integration.systemInfo;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class systemInfoAction extends CoreAction
{

    @SuppressWarnings("unchecked")
	@Override
    public String execute() throws ToftException
    {
        this.callServiceProxy("SystemInfoOperate", "doSelect");
        if (this.getContext().dataResult.hasResult())
        {
            this.getRequest().setAttribute("result", this.getContext().dataResult.getResult());
        }

        return "select";
    }

}
