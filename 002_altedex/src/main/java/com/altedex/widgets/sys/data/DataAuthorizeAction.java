/*
 * Shows and saves data authorizations for a business group, forwarding to the "select" view in
 * both cases. Listing calls DataAuthorizeActionOperate.doSelect and copies its rows and group_id
 * to the request. Saving uses the one-argument proxy call and shows the message that call puts in
 * the context.
 */
package com.altedex.widgets.sys.data;

import com.altedex.core2.action.CoreAction;

public class DataAuthorizeAction extends CoreAction {
	public String doQuery() throws Exception {
		callServiceProxy("DataAuthorizeActionOperate", "doSelect");

		if (this.getContext().dataResult.hasResult()) {
			this.getRequest().setAttribute("result",this.getContext().dataResult.getResult());
			// group_id is copied only when there are rows, so a page with no rows gets no
			// group_id.
			this.getRequest().setAttribute("group_id",this.getContext().getAttribute("group_id"));
		}

		return "select";
	}
	/**
	 * 保存授权信息
	 */
	public String doInsert() throws Exception {
		callServiceProxy("DataAuthorizeActionOperate");
		// Reads the "message" attribute set by the save operation.
		this.getRequest().setAttribute("message",this.getContext().getAttribute("message"));
		return "select";
	}
}
