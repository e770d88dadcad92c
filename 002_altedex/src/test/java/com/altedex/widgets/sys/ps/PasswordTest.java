/*
 * Tests the password change and the password policy through real log-ins. Policy and user rows are
 * set straight in the database before each test. Every change is undone in a finally block, so
 * user 1001 is left unlocked, with password 123456, with no history and under the default policy.
 */
package com.altedex.widgets.sys.ps;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import java.net.CookieManager;

/**
 * The password change as 1001 and the password policy screen as 9999, through the log-ins they change.
 */
public class PasswordTest extends WebTestSupport {

	/**
	 * The value the history row must hold after the change, which the cleanup also writes back as
	 * U1001's password.
	 */
	private static final String MD5_123456 = "E10ADC3949BA59ABBE56E057F20F883E";

	public void testChangedPasswordLogsInAndTheOldOneIsRefused() throws Exception {
		// Turning on expiry with a history of 3 makes the change record the old password and
		// refuse to reuse it.
		DbUtils.execute("update SYS_PASSWORDPOLICY set IFEXPIRE = '1', PASSWORDHISTORY = 3", "1");
		try {
			login("1001", "123456");
			String page = post("/sys/ps/modify/PasswordModify.do", "operant", "update", "oldpassword", "654321", "password", "Abc12345");
			assertTrue(page, page.contains("旧密码错误"));
			page = post("/sys/ps/modify/PasswordModify.do", "operant", "update", "oldpassword", "123456", "password", "Abc12345");
			assertTrue(page, page.contains("Password changed."));
			assertEquals("the old password kept", MD5_123456,
					DbUtils.selectValue("select PASSWORD from SYS_PASSWORDHISTORY where USERID = 'U1001'", "1"));
			page = post("/sys/ps/modify/PasswordModify.do", "operant", "update", "oldpassword", "Abc12345", "password", "123456");
			// Changing back to 123456 is refused, because it is the most recent entry in the
			// history.
			assertTrue("a password of the history is refused: " + page, page.contains("最近第1次使用过的密码"));
			get("/logout.do");
			// After the change the old password fails. A page that holds the /logout.do link shows
			// that the new password logged in.
			assertTrue(login("1001", "123456").contains("用户名或密码错误"));
			assertTrue(login("1001", "Abc12345").contains("/logout.do"));
		} finally {
			get("/logout.do");
			DbUtils.execute("update SYS_PASSWORDPOLICY set IFEXPIRE = '0', PASSWORDHISTORY = 0", "1");
			DbUtils.execute("update SYS_USER set PASSWORD = '" + MD5_123456 + "' where ID = 'U1001'", "1");
			DbUtils.execute("delete from SYS_PASSWORDHISTORY where USERID = 'U1001'", "1");
		}
	}

	public void testPolicyScreenLocksTheAccountAfterTheSetNumberOfWrongPasswords() throws Exception {
		// The admin's CookieManager is kept so the finally block can return to the admin session
		// and reset the policy.
		CookieManager admin = cookies;
		loginAsAdmin();
		try {
			post("/sys/ps/policy/PasswordPolicy.do", "operant", "update", "id", "1", "ifaccountlock", "1", "accountlocktimes", "3");
			assertTrue(get("/sys/ps/policy/PasswordPolicy.do").contains("name=\"accountlocktimes\" value=\"3\""));
			// A fresh CookieManager runs the 1001 attempts in a session of their own.
			cookies = new CookieManager();
			// With the limit at 3, the first wrong password leaves 2 tries and the third one locks
			// the account.
			assertTrue(login("1001", "x1").contains("还可以再试2次"));
			login("1001", "x2");
			assertTrue(login("1001", "x3").contains("账号已被锁定"));
			// Once the account is locked, even the right password is refused as a disabled user.
			String page = login("1001", "123456");
			assertTrue("locked: " + page, page.contains("该用户已被禁用"));
		} finally {
			cookies = admin;
			post("/sys/ps/policy/PasswordPolicy.do", "operant", "update", "id", "1", "ifaccountlock", "0", "accountlocktimes", "0");
			get("/logout.do");
			// FLAG '1' enables U1001 again and undoes the lock.
			DbUtils.execute("update SYS_USER set FLAG = '1' where ID = 'U1001'", "1");
		}
	}
}
