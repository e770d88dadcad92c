/*
 * Runs a minimal ExtService subclass through ProxyManager, with a ToftContext set for the current
 * thread. The parameter goes in through the context's parameter map, and the rows come back
 * through context.dataResult.
 */
package com.altedex.ext2.service;

import com.altedex.core2.ToftContext;
import com.altedex.core2.ToftException;
import com.altedex.core2.dao.SqlUtils;
import com.altedex.core2.proxy.ProxyManager;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * A service built on ExtService, called through the service proxy: its list becomes the result.
 */
public class ExtServiceTest extends TestCase {

	/**
	 * This class is public and static, and the proxy is given it by its binary name
	 * ExtServiceTest$Tables.
	 */
	public static class Tables extends ExtService {
		protected Object processor(Connection conn) throws ToftException {
			// Single quotes in the parameter are doubled before it is placed inside the SQL
			// literal.
			return SqlUtils.select("select TABLE_NAME from information_schema.tables where TABLE_NAME = '"
					+ getParameter("name").replace("'", "''") + "'", conn);
		}
	}

	public void testListOfTheSubclassBecomesTheResult() throws Exception {
		ToftContext context = new ToftContext();
		ToftContext.setToftContext(context);
		try {
			context.ActionClass = ExtServiceTest.class;
			context.getAllParams().put("name", "BZBHGZ");
			ProxyManager.callServiceProxy("ExtServiceTest$Tables", null);
			List result = context.dataResult.getResult();
			assertEquals(1, result.size());
			assertEquals("BZBHGZ", ((Map) result.get(0)).get("TABLE_NAME"));
		} finally {
			// Clears the thread's context, so later code on this thread does not see this test's
			// context.
			ToftContext.setToftContext(null);
		}
	}
}
