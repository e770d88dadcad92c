/*
 * Inserts two business entries on the security log screen, then checks that the list filters by
 * business name and by business code.
 */
package com.altedex.widgets.sys.security;

import com.altedex.test.WebTestSupport;

/**
 * The security log list through the running program, searched by business name and code.
 */
public class SecurityLogScreenTest extends WebTestSupport {

	private static final String PATH = "/sys/security/SecurityLog.do";

	public void testListAndSearch() throws Exception {
		loginAsAdmin();
		try {
			post(PATH, "operant", "insert", "code", "BF6A", "name", "付款6A");
			String list = post(PATH, "operant", "insert", "code", "BF6B", "name", "收款6B");
			assertTrue(list, list.contains("<td class=\"code\">BF6A</td>") && list.contains("<td class=\"code\">BF6B</td>"));
			// The Chinese name is URL-encoded, and the partial name 付款6 must select BF6A only.
			list = get(PATH + "?businessname=" + java.net.URLEncoder.encode("付款6", "UTF-8"));
			assertTrue(list, list.contains("BF6A") && !list.contains("BF6B"));
			list = get(PATH + "?businesscode=BF6B");
			assertTrue(list, list.contains("收款6B") && !list.contains("BF6A"));
		} finally {
			get("/logout.do");
		}
	}
}
