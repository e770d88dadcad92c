/*
 * Drives log-in, agency switch, language change, log-out and the online-user limit over HTTP with
 * users 9999 and 1001. The session-limit test swaps the shared cookies field to act as three
 * separate browsers, and most tests log out in finally. The dynamic-password test starts a
 * GreenMail SMTP server on a free port, points MAIL_PORT at it and turns on DYNAMICPASSWORD, then
 * restores both afterwards.
 */
package com.altedex.widgets.login;

import com.altedex.core2.control.UserNumberCtrl;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.net.CookieManager;
import java.net.HttpCookie;

import javax.mail.internet.MimeMessage;

/**
 * Log-in, the agency switch, log-out, language and the online-user limit
 * through the running program, with the administrator 9999 and the ordinary user 1001 of db/503_login.sql.
 */
public class LoginTest extends WebTestSupport {

	public void testUsersLogInToTheirMenus() throws Exception {
		String admin = loginAsAdmin();
		assertTrue(admin, admin.contains("系统管理员"));
		// The administrator's page must link system menus, each carrying a safeTime parameter.
		assertTrue("system menus of user type 1", admin.contains("/sys/au/userRegister/UserRegister.do?safeTime=") && admin.contains(">系统参数</a>"));
		get("/logout.do");

		String user = login("1001", "123456");
		assertTrue(user, user.contains("业务员") && user.contains("<span class=\"agency\">总部</span>"));
		// User 1001 gets the menus of duty D01 and none of the system menus.
		assertTrue("menus of duty D01", user.contains("/login/Welcome.do?safeTime=") && user.contains(">首页</a>") && user.contains("日常工作"));
		assertFalse("no system menus", user.contains("系统参数"));
		assertTrue(get("/logout.do").contains("name=\"password\""));
		// After log-out a protected page shows the log-in form again.
		assertTrue("logged out", get("/login/Welcome.do").contains("name=\"password\""));
	}

	public void testLogInStartsANewSession() throws Exception {
		get("/login.jsp");
		// The session id is read from the cookie the log-in page set, before any credentials are
		// sent.
		String before = sessionId();
		assertNotNull(before);
		assertTrue(login("1001", "123456").contains("/logout.do"));
		// A successful log-in must issue a new JSESSIONID.
		assertFalse("the session of the log-in page is not the logged-in one", before.equals(sessionId()));
	}

	private String sessionId() {
		// Looks in the current cookies manager and returns null when the server set no session
		// cookie.
		for (HttpCookie cookie : cookies.getCookieStore().getCookies())
			if ("JSESSIONID".equals(cookie.getName()))
				return cookie.getValue();
		return null;
	}

	public void testWrongPasswordIsRefused() throws Exception {
		String page = login("1001", "654321");
		assertTrue(page, page.contains("用户名或密码错误") && page.contains("name=\"password\""));
		assertTrue("no session user", get("/login/Welcome.do").contains("name=\"password\""));
		// Account set 9 has no database connection, and the page reports that instead of logging
		// in.
		assertTrue(post("/login.do", "userId", "9999", "password", "123456", "accountSet", "9", "localeSet", "zh_CN").contains("无法取得数据库连接：9"));
	}

	public void testBlankPasswordReturnsToLoginPage() throws Exception {
		String page = login("1001", "  ");
		// A blank password returns the log-in page with status 200 and without the wrong-password
		// message.
		assertTrue(page, page.startsWith("200") && page.contains("name=\"password\""));
		assertFalse(page, page.contains("用户名或密码错误"));
	}

	public void testSwitchAgency() throws Exception {
		login("1001", "123456");
		try {
			// Switching to A002 changes the agency shown and marks A002 as the selected option.
			String page = post("/login/Login_createTreeNodes.do", "currentAgencyId", "A002");
			assertTrue(page, page.contains("<span class=\"agency\">分部</span>") && page.contains("<option value='A002' selected=\"true\">"));
			assertTrue("menu of the duty in the branch", page.contains(">首页</a>"));
		} finally {
			get("/logout.do");
		}
	}

	public void testChangeLanguage() throws Exception {
		login("1001", "123456");
		try {
			// Posting locale en_US switches the page title and the logout link to English.
			String page = post("/login/Welcome_black.do", "locale", "en_US");
			assertTrue(page, page.contains("<title>Main page</title>") && page.contains(">Logout</a>"));
		} finally {
			get("/logout.do");
		}
	}

	public void testThirdOrdinarySessionIsRefusedUntilOneLogsOut() throws Exception {
		// Any ordinary session left open by another test would break the count below, so none are
		// allowed at the start.
		assertEquals("ordinary sessions left by other tests", 0, UserNumberCtrl.getAllUserInfo().size());
		// first keeps the current manager, while second and third are fresh managers, so each
		// log-in opens a separate session.
		CookieManager first = cookies, second = new CookieManager(), third = new CookieManager();
		try {
			assertTrue(login("1001", "123456").contains("/logout.do"));
			cookies = second;
			assertTrue(login("1001", "123456").contains("/logout.do"));
			cookies = third;
			// The third ordinary session is over the limit of two and is refused.
			assertTrue("past the default limit of 2", login("1001", "123456").contains("在线用户数已达上限"));
			// An administrator still gets in on the third manager and is logged out right away, so
			// third is free for the retry.
			assertTrue("administrators are not limited", loginAsAdmin().contains("系统管理员"));
			get("/logout.do");
			// Logging out the first session frees one of the two places.
			cookies = first;
			get("/logout.do");
			cookies = third;
			assertTrue("the place is free", login("1001", "123456").contains("/logout.do"));
		} finally {
			// Every client logs out in turn, so no ordinary session is left for other tests.
			for (CookieManager client : new CookieManager[] { first, second, third }) {
				cookies = client;
				get("/logout.do");
			}
		}
		assertEquals(0, UserNumberCtrl.getAllUserInfo().size());
	}

	public void testDynamicPasswordIsMailed() throws Exception {
		// dynamicPort picks a free port instead of the fixed test port.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			DbUtils.execute("update SYS_PARAM set VALUE = '" + mail.getSmtp().getPort() + "' where NAME = 'MAIL_PORT'", "1");
			DbUtils.execute("update SYS_PASSWORDPOLICY set DYNAMICPASSWORD = '1'", "1");
			String page = login("1001", "123456");
			assertTrue("the main page asks for the code first: " + page, page.contains("/sys/ps/modify/ValidationDynamicPassword.do") && !page.contains(">首页</a>"));
			MimeMessage[] sent = mail.getReceivedMessages();
			assertEquals(1, sent.length);
			// The code is mailed to the user id at localhost.
			assertEquals("1001@localhost", sent[0].getAllRecipients()[0].toString());
			String body = (String) sent[0].getContent();
			// The body ends in six digits, and substring takes exactly those as the code.
			assertTrue(body, body.matches("您的登录动态密码是：\\d{6}"));
			page = post("/sys/ps/modify/ValidationDynamicPassword.do", "dynamicpassword", body.substring(body.length() - 6));
			assertTrue("the right code leads to the menus: " + page, page.contains(">首页</a>"));
			get("/logout.do");
			login("1001", "123456");
			// A wrong code shows an error and ends the session, as the next request shows.
			assertTrue(post("/sys/ps/modify/ValidationDynamicPassword.do", "dynamicpassword", "x").contains("一次性密码错误"));
			assertTrue("a wrong code logs out", get("/login/Welcome.do").contains("name=\"password\""));
		} finally {
			DbUtils.execute("update SYS_PASSWORDPOLICY set DYNAMICPASSWORD = '0'", "1");
			// MAIL_PORT goes back to the row's own DEFAULT_VALUE column.
			DbUtils.execute("update SYS_PARAM set VALUE = DEFAULT_VALUE where NAME = 'MAIL_PORT'", "1");
			get("/logout.do");
			mail.stop();
		}
	}
}
