/*
 * Routes table-style requests to the CustomTableStyleOperate service. doQuery calls its doSelect
 * and exposes any rows as request attribute "result", while doSave calls the service without a
 * method name and exposes any message it set.
 */
package com.altedex.widgets.page;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class CustomTableStyleAction extends CoreAction {
	public String doQuery() throws ToftException {
		callServiceProxy("CustomTableStyleOperate", "doSelect");
		if(getContext().dataResult.hasResult())
		{
			getRequest().setAttribute("result", getContext().dataResult.getResult());
		}
		return "success";
	}

	public String doSave() throws ToftException {
		this.callServiceProxy("CustomTableStyleOperate");
		if(getContext().dataResult.hasMessage())
			getRequest().setAttribute("result", getContext().dataResult.getMessage());
		return "success";
	}
}
