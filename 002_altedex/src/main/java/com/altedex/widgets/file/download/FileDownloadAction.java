/*
 * Handles the file download page. An operant of "insert" counts as 1, and any nonzero operant
 * returns the "select" view with any pending message. Otherwise the action runs
 * FileDownloadOperate and exposes its result, the current user id and m_userid on the request,
 * then returns "downFile".
 */
package com.altedex.widgets.file.download;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class FileDownloadAction extends CoreAction {

	public String execute() throws ToftException {
		String param = (String) getContext().getParam("operant");
		String param1 = (String) getContext().getParam("id");
		if("insert".equals(param))
		{
			param = String.valueOf(1);
		}
		// A non-numeric operant other than "insert" makes parseInt throw NumberFormatException.
		if (param != null && !"".equals(param) && Integer.parseInt(param)!= 0) {
			String view = "select";
			if (getContext().dataResult.hasMessage())
				getContext().getRequest().setAttribute("message", getContext().dataResult.getMessage());
			return view;
		}
		callServiceProxy("FileDownloadOperate");
		if (getContext().dataResult.hasResult())
			getRequest().setAttribute("result", getContext().dataResult.getResult());

		String userId = getContext().getUserInfo().getUserId();
		String mUserId = getContext().getParam("m_userid").toString();

		getContext().getRequest().setAttribute("_userid", userId);
		getContext().getRequest().setAttribute("m_userid", mUserId );

		String view = "downFile";
		return view;
	}
}
