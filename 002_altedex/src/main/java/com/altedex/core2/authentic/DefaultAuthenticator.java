/*
 * Fallback IAuthenticator that does nothing: adding, removing and permission setup are ignored,
 * authenticate always refuses, and every lookup returns null instead of data.
 */
package com.altedex.core2.authentic;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DefaultAuthenticator implements IAuthenticator {

	public void addUser(UserInfo userInfo) {
		
	}

	public boolean authenticate(HttpServletRequest request) {
		// Returning false refuses every request checked through this fallback.
		return false;
	}

	public Map getDataList(UserInfo userInfo) throws ToftException {
		// Callers get null rather than an empty map or list, so results from this class must be
		// checked before use.
		return null;
	}

	public List getDataList(UserInfo userInfo, String key)
			throws ToftException {
		return null;
	}

	public UserInfo getUser(String userid) {
		return null;
	}

	public List getUserMenus(UserInfo userInfo) throws ToftException {
		return null;
	}

	public List getUserMenus(String moduleId, UserInfo userInfo)
			throws ToftException {
		return null;
	}

	public List getUserModules(UserInfo userInfo) throws ToftException {
		return null;
	}

	public Collection getUsers() {
		return null;
	}

	public void initPurview(String userId) {
		
	}

	public void removeUser(String uuid) {
		
	}

}
