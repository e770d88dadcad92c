/*
 * Logs in as the administrator, lists users through the action, then filters by id, and always
 * logs out in finally.
 */
package com.altedex.ext2.sys.user;

import com.altedex.test.WebTestSupport;

/**
 * The service-side user action through the running program: it runs StockQuery.
 */
public class UserActionTest extends WebTestSupport {

	public void testListsUsersThroughTheService() throws Exception {
		loginAsAdmin();
		try {
			String page = get("/ext2/sys/user/User.do");
			assertTrue(page, page.contains("<td class=\"name\">系统管理员</td>") && page.contains("<td class=\"name\">审核管理员</td>"));
			page = get("/ext2/sys/user/User.do?id=U9998");
			// split leaves one more piece than there are markers, so this asserts exactly one row
			// for U9998.
			assertEquals(page, 1, page.split("<tr class=\"row\">").length - 1);
			assertTrue(page, page.contains("审核管理员"));
		} finally {
			get("/logout.do");
		}
	}
}
