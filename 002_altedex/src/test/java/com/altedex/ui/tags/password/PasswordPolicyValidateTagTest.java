/*
 * Sets the password policy to refuse empty passwords and to require complexity level 2, then
 * fetches the password-change page as the administrator. It runs every script block of that page
 * in Rhino with stub alert and document objects and calls the page's own checkPassword on sample
 * passwords. The finally block puts both policy columns back.
 */
package com.altedex.ui.tags.password;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The password page's check, written by the policy tag from SYS_PASSWORDPOLICY, run as the browser runs it.
 */
public class PasswordPolicyValidateTagTest extends WebTestSupport {

	/** the page's scripts with a browser's alert and document, and checkPassword(password) */
	private boolean check(String page, String password) {
		// Context.enter binds a Rhino context to this thread, and the finally block must pair it
		// with Context.exit.
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			// alert only pushes its message onto the alerts array, and getElementById returns an
			// object with an empty value, an empty style and a no-op focus, so page code that
			// touches form fields runs without a real DOM.
			cx.evaluateString(scope, "var alerts = []; function alert(m) { alerts.push(m); }"
					+ "var document = { getElementById: function (id) { return { value: '', style: {}, focus: function () {} }; } };", "browser", 1, null);
			// For each "<script" the body starts after the next '>' and ends at the next
			// "</script>": "<script type='x'>f()</script>" evaluates "f()". All blocks share one
			// scope, so functions defined in one block are visible to later ones.
			for (int at = page.indexOf("<script"); at >= 0; at = page.indexOf("<script", at + 1)) {
				int start = page.indexOf('>', at) + 1;
				cx.evaluateString(scope, page.substring(start, page.indexOf("</script>", start)), "page", 1, null);
			}
			// Only a JavaScript true counts; false, undefined or any other result gives false. The
			// password is placed inside a single-quoted literal, so it must not contain a quote.
			return Boolean.TRUE.equals(cx.evaluateString(scope, "checkPassword('" + password + "')", "check", 1, null));
		} finally {
			Context.exit();
		}
	}

	public void testPageRefusesPasswordsThePolicyForbids() throws Exception {
		loginAsAdmin();
		DbUtils.execute("update SYS_PASSWORDPOLICY set IFEMPTY = '0', PASSWORDCOMPLEXITY = '2'", "1");
		try {
			String page = get("/sys/ps/modify/PasswordModify.do");
			assertTrue(page, page.startsWith("200") && page.contains("name=\"expiredays\""));
			assertFalse("only lower case letters", check(page, "abcdefgh"));
			assertFalse("shorter than the minimum", check(page, "Ab1"));
			assertTrue(check(page, "Abcdef12"));
		} finally {
			DbUtils.execute("update SYS_PASSWORDPOLICY set IFEMPTY = '1', PASSWORDCOMPLEXITY = '0'", "1");
		}
	}
}
