/*
 * Calls getContent on MessageContentOperate, puts its card on the request as content when one is
 * set, and always forwards to the select view.
 */
package com.altedex.widgets.sys.message;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MessageContentAction extends CoreAction {
	/**
	 * <p>
	 * 阅读消息内容
	 * </p>
	 * 
	 * @return
	 * @throws ToftException
	 */
	public String messageContent() throws ToftException {
		callServiceProxy("MessageContentOperate", "getContent");
		if (getContext().dataResult.hasCard()) {
			getRequest().setAttribute("content", getContext().dataResult.getCard());
		}
		return "select";
	}
}
