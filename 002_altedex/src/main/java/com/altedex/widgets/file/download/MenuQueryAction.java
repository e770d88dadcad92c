/*
 * Adds the current user's id to the parameters as userId, runs MenuQueryOperate, and exposes any
 * result as the "result" request attribute.
 */
package com.altedex.widgets.file.download;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class MenuQueryAction extends CoreAction {

	public String execute() throws ToftException {
		getContext().getAllParams().put("userId", getContext().getUserInfo().getUserId());
		
		callServiceProxy("MenuQueryOperate");
		
		if (getContext().dataResult.hasResult())
			getContext().getRequest().setAttribute("result", getContext().dataResult.getResult());
		return "success";
	}

}
