/*
 * Seeds two reference values under reference id T8CUR in SYS_REFERENCE_VALUE and marks that table
 * as changed in BaseTable. It then installs a ToftServletContext around a proxy request and checks
 * how CodeConvertManager uses those rows: as option markup, as a code-to-label lookup, and as a
 * label-to-code lookup.
 */
package com.altedex.ui.tags;

import com.altedex.core2.ToftServletContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.dao.tablemap.BaseTable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import junit.framework.TestCase;

/**
 * Code options and code/name conversion as the code select tag and the grid tags call them (dictionary Code).
 */
public class CodeConvertManagerTest extends TestCase {

	/** a page request whose session has no language set */
	private static Object page(final Class type) {
		// The proxy answers any interface: getSession returns another proxy of the same kind,
		// every method returning Map gets a fresh empty HashMap, and every other call returns
		// null, so no language attribute is ever found in the session.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				if (method.getName().equals("getSession"))
					return page(HttpSession.class);
				return method.getReturnType() == java.util.Map.class ? new java.util.HashMap() : null;
			}
		});
	}

	@Override
	protected void setUp() throws Exception {
		// Every ID beginning with T8C is deleted first, so the two inserts do not collide with
		// rows a previous run left behind.
		DbUtils.execute("delete from SYS_REFERENCE_VALUE where ID like 'T8C%'", "1");
		DbUtils.execute("insert into SYS_REFERENCE_VALUE (ID, REFERENCEID, CODE, LABLENAME, STATUS) values ('T8C1', 'T8CUR', 'CNY', 'Yuan', '1')", "1");
		DbUtils.execute("insert into SYS_REFERENCE_VALUE (ID, REFERENCEID, CODE, LABLENAME, STATUS) values ('T8C2', 'T8CUR', 'USD', 'Dollar', '1')", "1");
		// The table is marked as changed only after both inserts, when the seeded rows are already
		// in place.
		BaseTable.tableChanged("SYS_REFERENCE_VALUE");
		ToftServletContext.setContext(new ToftServletContext(null, (HttpServletRequest) page(HttpServletRequest.class)));
	}

	@Override
	protected void tearDown() {
		com.altedex.core2.ToftContext.setToftContext(null);
	}

	public void testOptionsAndConversionFromCodeTable() throws Exception {
		String options = CodeConvertManager.getOptions("1", "T8CUR", null);
		// Each row becomes one option with the code as value and the label as text, CNY before
		// USD.
		assertEquals("<option value='CNY'>Yuan</option><option value='USD'>Dollar</option>", options);
		assertEquals("Dollar", CodeConvertManager.code2Name("1", "T8CUR", "USD"));
		assertEquals("CNY", CodeConvertManager.name2Code("1", "T8CUR", "Yuan"));
		// A code that has no row under T8CUR gives null, not the code itself and not an empty
		// string.
		assertNull(CodeConvertManager.code2Name("1", "T8CUR", "EUR"));
	}
}
