/*
 * Shows unread messages in the status bar. It runs StatusMessageOperate.statusMessageView through
 * the service proxy and always returns the view name "statusMessageView".
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class StatusMessageAction extends CoreAction
{

    /**
     * 状态栏显示未读信息
     *
     * @return String
     */
    public String statusMessageView() throws ToftException
    {
        callServiceProxy("StatusMessageOperate","statusMessageView");
        // The request attribute is set only when the service produced a result.
        if (getContext().dataResult.hasResult())
        {
            this.getRequest().setAttribute("result",getContext().dataResult.getResult());
        }
        return "statusMessageView";
    }
}
