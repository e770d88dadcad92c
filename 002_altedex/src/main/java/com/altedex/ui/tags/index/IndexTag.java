/*
 * Prints one field of the session's user data, chosen by the title attribute: "name" gives the
 * user name, "date" gives the operate date, and any other or missing title prints nothing.
 */
package com.altedex.ui.tags.index;

import com.altedex.core2.UserInfo;
import com.altedex.ui.tags.CoreTagStartSupport;

public class IndexTag extends CoreTagStartSupport {

	private String title;//显示内容
	
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	protected String initValue() {
		UserInfo userInfo=(UserInfo)pageContext.getSession().getAttribute("Toft_SessionKey_UserData");
		if("name".equals(title)){
			return userInfo.getUserName();
		} else if("date".equals(title)){
			return userInfo.getOperateDate();
		}else{
			return "";	
		}
	}

}
