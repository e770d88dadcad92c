/*
 * Moves the session user's dynamic-password message into the request attribute pw and resets it to
 * 0, so the message is shown only once; it always forwards to select.
 */
package com.altedex.widgets.sys.ps.modify;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.action.CoreAction;

import javax.servlet.http.HttpSession;

/**
 * 验证动态密码成功后对跳转页进行控制的后台action
 *
 */

public class ValidationDynamicPasswordAction extends CoreAction{
	
	public String execute() throws ToftException{
		String url=null;
        HttpSession session = getRequest().getSession();
        UserInfo userData = (UserInfo) session.getAttribute("Toft_SessionKey_UserData");
        String msg = userData.getDynamicpasswordMsg();
        getRequest().setAttribute("pw", msg);
        userData.setDynamicpasswordMsg("0");
		url = "select";
		return url;
		
	}

}
