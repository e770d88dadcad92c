/*
 * Reads the account type from the user data kept in the HTTP session under the key
 * Toft_SessionKey_UserData, so tags can tell which database account set to use.
 */
package com.altedex.ui.tags;

import com.altedex.core2.UserInfo;

import javax.servlet.jsp.PageContext;

public class BaseTagUtils {

	


	
	
	/**
	 * 获取账套名称
	 */
	public static String getAccountType(PageContext pageContext){
		
		String accountType = null;
		//在Session里获取Userinfo
		if(pageContext.getSession() != null && pageContext.getSession().getAttribute("Toft_SessionKey_UserData") != null){
			accountType = ((UserInfo)pageContext.getSession().getAttribute("Toft_SessionKey_UserData")).getAccountType();
		}else{
			// A missing session or missing user data throws instead of returning null, so a null
			// result can only come from getAccountType itself.
			throw new RuntimeException("标签获取数据库账套时，SESSION无效！");
		}
		return accountType;
	}






	
}
