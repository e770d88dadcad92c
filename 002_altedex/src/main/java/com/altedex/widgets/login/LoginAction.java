/*
 * Handles sign-in, agency switching and sign-out for web users. login runs its checks in a fixed
 * order: no user already in the session, a non-blank password, user-count limits, the client
 * certificate and the verification code. It then calls the LoginOperate service, which leaves a
 * UserInfo in the context. After that the session is replaced, the UserInfo is stored under
 * Toft_SessionKey_UserData, cookies are written and a result name is chosen. createTreeNodes reads
 * that same session UserInfo, switches its current unit and caches each agency's module map inside
 * it.
 */
package com.altedex.widgets.login;

import com.altedex.core2.ToftException;
import com.altedex.core2.UserInfo;
import com.altedex.core2.action.CoreAction;
import com.altedex.core2.control.UserNumberCtrl;
import com.altedex.core2.user.UnitModel;
import com.altedex.ui.tags.i18n.I18nTag;
import com.altedex.utils.UUIDHexGenerator;

import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LoginAction extends CoreAction {
	/**
	 * Returned when the password is blank, so login ends before any service call or exception.
	 */
	private final String INPUT = "rlogin";

	private final String SUCCESS = "success";

	public String login() throws Exception {
		// Runs first so that a session already holding user data fails with TOFT_LOGIN_00018
		// before anything else is read.
		getLocal();
		if(this.isSpacePassword())
			return this.INPUT;
		this.checkUserNumber();
		checkSSL();
		// False only when the session held a code and the submitted verCode differs; with no
		// stored code, login goes on.
		if(!checkVerCode())
			throw ToftException.ThrowToftException("TOFT_LOGIN_00012");

		// The context reads below (userInfo, loginDate, isSetUSBKEYLogin and the password status
		// values) are made after this call.
		callServiceProxy("LoginOperate");

		UserInfo authentication = (UserInfo) getContext().getAttribute("userInfo");
		// The session is replaced before the user data is stored, so that data lands only in the
		// new session. Locale and certificate serial from earlier steps are carried over, while
		// the verification code was already removed by checkVerCode.
		renewSession();
		getRequest().getSession().setAttribute("Toft_SessionKey_UserData", authentication);
		addCookie();
		pushPassword(authentication);
		authentication.setUrl(getRequest().getRemoteAddr());
		authentication.setUuid(UUIDHexGenerator.generater());
		authentication.setOperateDate((String) getContext().getParam("loginDate"));
		String isSetUSBKEYLogin = (String) getContext().getAttribute("isSetUSBKEYLogin");
		// The USB-key flag is tested first, so "sslLogin" wins even for user type "5".
		if("true".equals(isSetUSBKEYLogin))
		{
			return "sslLogin";
		}
		else if("5".equals(authentication.getUserType()))
		{
			return "support";
		}
		return SUCCESS;
	}

	/**
	 * Reads every attribute into a map before invalidating, because an invalidated session can no
	 * longer be read. The new session then gets the same name/value pairs, so the session id
	 * changes while its content stays.
	 */
	private void renewSession() {
		HttpSession oldSession = getRequest().getSession();
		Map attrs = new HashMap();
		for(Enumeration e = oldSession.getAttributeNames(); e.hasMoreElements();)
		{
			String name = (String) e.nextElement();
			attrs.put(name, oldSession.getAttribute(name));
		}
		oldSession.invalidate();
		HttpSession newSession = getRequest().getSession(true);
		for(Iterator it = attrs.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			newSession.setAttribute((String) entry.getKey(), entry.getValue());
		}
	}

	public String createTreeNodes() throws Exception {
		String agencyId = getRequest().getParameter("currentAgencyId");
		UserInfo authentication = (UserInfo) getRequest().getSession(true).getAttribute("Toft_SessionKey_UserData");
		authentication.setUnitId(agencyId);
		authentication.setCurrencyIDS(generateCurrencys(authentication));

		if(null != authentication.getUnits())
		{
			// When no UnitModel matches, only the unit id changes, and code, level code and name
			// keep the previous agency's values.
			UnitModel model = (UnitModel) authentication.getUnitsMap().get(agencyId);
			if(null != model)
			{
				authentication.setUnitId(model.getId());
				authentication.setUnitCode(model.getCode());
				authentication.setUnitLevelCode(model.getLevelCode());
				authentication.setUnitName(model.getName());
			}
		}

		getRequest().setAttribute("currentModulesMap", getCurrentModulesMap(authentication, agencyId));
		return SUCCESS;
	}

	public String logout() {
		HttpSession session = getRequest().getSession();
		if(null != session)
		{
			session.removeAttribute("userNumber");
			session.invalidate();
		}
		return "success";
	}

	/**
	 * Caches module maps per agency inside the UserInfo's menus. For example, the first switch to
	 * agency "A1" calls changeAgency and stores its result under "A1", and a later switch to "A1"
	 * returns that map without a service call. A null menus map is replaced by a new one, attached
	 * through setMenus on the first miss.
	 */
	private Map getCurrentModulesMap(UserInfo authentication, String agencyId) throws ToftException {
		Map menus = (HashMap) authentication.getMenus();
		if(menus == null)
		{
			menus = new HashMap();
		}
		if(menus.containsKey(agencyId))
		{
			return (HashMap) menus.get(agencyId);
		}
		else
		{
			callServiceProxy("LoginOperate", "changeAgency");
			Map currentModulesMap = (Map) getContext().getAttribute("currentModulesMap");
			menus.put(agencyId, currentModulesMap);
			authentication.setMenus(menus);
			return currentModulesMap;
		}

	}

	private String getLocal() throws Exception {
		if(getRequest().getSession().getAttribute("Toft_SessionKey_UserData") != null)
		{
			throw ToftException.ThrowToftException("TOFT_LOGIN_00018");
		}
		// A missing or empty localeSet falls back to the request's locale string, e.g. "en_US".
		String local = (String) this.getContext().getParam("localeSet");
		if(local != null && local.length() > 0)
		{
			getRequest().getSession().setAttribute(I18nTag.LOCAL_KEY, local);
		}
		else
		{
			getRequest().getSession().setAttribute(I18nTag.LOCAL_KEY, getRequest().getLocale().toString());
		}
		return local;
	}

	/**
	 * null gives true. "  " contains a space and trims to length 0, so it gives true. "a b" gives
	 * false. "" has no space, so it gives false here.
	 */
	private boolean isSpacePassword() throws Exception {
		String password = (String) this.getContext().getParam("password");
		if(null == password)
			return true;
		if(password.indexOf(" ") == -1)
			return false;
		if(password.trim().length() == 0)
			return true;
		return false;
	}

	/**
	 * Both limits use the submitted userId. The overall check runs first (TOFT_LOGIN_00002), then
	 * the per-user one (TOFT_LOGIN_00003), and the first failure ends login.
	 */
	private void checkUserNumber() throws Exception {
		String user = (String) this.getContext().getParam("userId");
		boolean allStatus = UserNumberCtrl.canAddUser(user);
		if(!allStatus)
		{
			throw ToftException.ThrowToftException("TOFT_LOGIN_00002");
		}
		boolean singleStatus = UserNumberCtrl.canAddUserSingle(user);
		if(!singleStatus)
		{
			throw ToftException.ThrowToftException("TOFT_LOGIN_00003");
		}
	}

	/**
	 * certSerialNumber is stored only for https requests, and it is null when the container
	 * supplies no certificate chain.
	 */
	private void checkSSL() throws Exception {
		if("https".equals(getRequest().getScheme()))
		{
			String csn = getPublicKeySerialNumber(getRequest());
			getRequest().getSession().setAttribute("certSerialNumber", csn);
		}
	}

	/**
	 * Reads the chain the servlet container places under the standard X509Certificate attribute
	 * and takes its first entry, the client certificate. The serial is given in lowercase hex,
	 * e.g. 255 becomes "ff".
	 */
	private static String getPublicKeySerialNumber(HttpServletRequest request) {
		X509Certificate[] certs = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
		if(certs != null)
		{
			X509Certificate clientCert = certs[0];
			return clientCert.getSerialNumber().toString(16);
		}
		return null;
	}

	/**
	 * The stored code is removed before comparing, so each code serves one attempt whether it
	 * matches or not. The comparison is exact and case-sensitive.
	 */
	private boolean checkVerCode() throws Exception {
		HttpSession session = getRequest().getSession(true);
		if(session.getAttribute("toft_verifyed_code") != null)
		{
			String code = null;
			code = (String) session.getAttribute("toft_verifyed_code");
			session.removeAttribute("toft_verifyed_code");
			String verCode = (String) this.getContext().getParam("verCode");
			return verCode != null && verCode.equals(code);
		}
		return true;
	}

	private void addCookie() throws Exception {
		// Cookies are touched only when isChange is exactly "1".
		String isChange = (String) this.getContext().getParam("isChange");
		if(isChange == null)
			return;
		if(!isChange.equals("1"))
			return;
		String remUsr = (String) this.getContext().getParam("keepUser");
		String remPsw = (String) this.getContext().getParam("keepPassword");
		if("1".equals(remUsr))
		{
			String[] names = new String[] { "userId", "accountSet", "localeSet", "keepUser" };
			for(int i = 0; i < names.length; i++)
			{
				String value = (String) this.getContext().getParam(names[i]);
				Cookie cookie = new Cookie(names[i], value);
				// 31536000 seconds is 365 days.
				cookie.setMaxAge(31536000);
				cookie.setPath("/");
				getResponse().addCookie(cookie);
			}

			if("1".equals(remPsw))
			{
				String[] namesl = new String[] { "keepPassword", "password" };
				for(int i = 0; i < namesl.length; i++)
				{
					String value = (String) this.getContext().getParam(namesl[i]);
					Cookie cookie = new Cookie(namesl[i], value);
					cookie.setMaxAge(31536000);
					cookie.setPath("/");
					getResponse().addCookie(cookie);
				}
			}
			else
			{
				String[] namesl = new String[] { "keepPassword", "password" };
				for(int i = 0; i < namesl.length; i++)
				{
					Cookie cookie = new Cookie(namesl[i], "");
					cookie.setMaxAge(0);
					cookie.setPath("/");
					getResponse().addCookie(cookie);
				}
			}
		}
		else
		{
			// When keepUser is not "1", all six cookies are deleted by sending empty values with
			// max age 0 on path "/", the same path they are set with.
			String[] names = new String[] { "userId", "accountSet", "localeSet", "keepUser", "keepPassword", "password" };
			for(int i = 0; i < names.length; i++)
			{
				Cookie cookie = new Cookie(names[i], "");
				cookie.setMaxAge(0);
				cookie.setPath("/");
				getResponse().addCookie(cookie);
			}
		}

	}

	private void pushPassword(UserInfo authentication) throws ToftException {
		// Copies the password status values left in the context by the LoginOperate service onto
		// the UserInfo.
		authentication.setExpired((String) this.getContext().getAttribute("isExpired"));
		authentication.setTipMessage((String) this.getContext().getAttribute("tipMessage"));
		authentication.setDynamicpasswordMsg((String) this.getContext().getAttribute("dynamicpasswordPw"));
		authentication.setPwdComMessage((String) this.getContext().getAttribute("pwdComMessage"));
	}

	/**
	 * Joins the currency keys as single-quoted, comma-separated items in the map's iteration
	 * order. For example, keys CNY and USD give "'CNY','USD'", and a null or empty map gives "".
	 */
	private String generateCurrencys(UserInfo auth) {
		String currency = "";
		Map dataMap = auth.getDataList("currency");
		if(null != dataMap)
		{
			for(Iterator iterator = dataMap.keySet().iterator(); iterator.hasNext();)
			{
				if(currency.equals(""))
				{
					currency = "'" + iterator.next() + "'";
				}
				else
				{
					currency = currency + ",'" + iterator.next() + "'";
				}
			}
		}
		return currency;
	}
}
