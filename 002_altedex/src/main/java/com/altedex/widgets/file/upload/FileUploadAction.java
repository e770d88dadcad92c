/*
 * Serves the file upload page. When operant is missing, empty or 0, it runs FileUploadOperate,
 * puts its rows and the current and requested user ids on the request, and returns "file".
 * "insert" maps to 1, so insert or any other nonzero code skips the service, copies any message to
 * "message" and returns "select".
 */
package com.altedex.widgets.file.upload;

import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

public class FileUploadAction extends CoreAction {

	public String execute() throws ToftException {
		
		String operant = (String) getContext().getParam("operant");

		if ("insert".equals(operant)) {
			operant = String.valueOf(1);
		}
		
		if (operant == null || "".equals(operant) || Integer.parseInt(operant) == 0) {
			callServiceProxy("FileUploadOperate");
			if (getContext().dataResult.hasResult()) {
				getRequest().setAttribute("result", getContext().dataResult.getResult());
			}
			
			String userid = getContext().getUserInfo().getUserId();
			// If getParam returns null for m_userid, toString throws a NullPointerException, so
			// the listing path needs this parameter.
			String m_userid = getContext().getParam("m_userid").toString();

			getContext().getRequest().setAttribute("_userid", userid);
			getContext().getRequest().setAttribute("m_userid", m_userid);	
			
			return "file";
		}
		
		String view = "select";

		if (getContext().dataResult.hasMessage()) {
			getContext().getRequest().setAttribute("message", getContext().dataResult.getMessage());
		}
		return view;
	}

}
