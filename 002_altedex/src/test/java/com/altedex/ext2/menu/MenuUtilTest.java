package com.altedex.ext2.menu;

import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import java.sql.Connection;
import java.util.ArrayList;

/**
 * Dynamic menu entries added and removed through MenuUtil under a dynamic menu type defined on its
 * screen, as the main page's tree shows them.
 */
public class MenuUtilTest extends WebTestSupport {

	private Connection conn;

	/** runs MenuUtil calls as a service does: on the context's connection, then commits */
	private void begin() throws Exception {
		conn = DbUtils.getConnection("1");
		// Auto-commit off, so both MenuUtil calls go into one transaction that commit() ends.
		conn.setAutoCommit(false);
		ToftContext context = new ToftContext();
		context.setConn(conn);
		context.setLocal("zh_CN");
		// MenuUtil takes its connection from the current thread's context.
		ToftContext.setToftContext(context);
	}

	private void commit() throws Exception {
		conn.commit();
		DbUtils.freeConnection(conn);
		// Cleared, so later code on this thread does not use the freed connection.
		ToftContext.setToftContext(null);
	}

	public void testAddAndRemoveDynamicEntries() throws Exception {
		loginAsAdmin();
		post("/sys/dynamicMenu/DynamicMenu.do", "operant", "insert", "menutype", "T7DYN", "typename", "T7动态", "parent", "17", "menupath",
				"/sys/module/Module.do", "status", "1");
		begin();
		MenuUtil.addMenu("T7DYN", "T7动态项一", "C1");
		MenuUtil.addMenu("T7DYN", "T7动态项二", "C2");
		commit();
		get("/logout.do");
		String main = loginAsAdmin();
		assertTrue(main, main.contains("T7动态项一") && main.contains("Module.do?code=C1") && main.contains("T7动态项二"));

		begin();
		// delMenu returns the ids of the removed entries (one, for C1); deleteDuty removes their
		// duties.
		ArrayList ids = MenuUtil.delMenu("T7DYN", "C1");
		assertEquals(1, ids.size());
		MenuUtil.deleteDuty(ids);
		commit();
		get("/logout.do");
		main = loginAsAdmin();
		assertFalse(main.contains("T7动态项一"));
		assertTrue(main.contains("T7动态项二"));
	}
}
