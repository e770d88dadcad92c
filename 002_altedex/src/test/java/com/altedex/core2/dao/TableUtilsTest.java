/*
 * Runs TableUtils for the "Bank" table the way a service does. setUp installs a ToftContext that
 * carries a connection from datasource "1", and each call reads its parameters from that context's
 * params map. tearDown removes the context before freeing the connection.
 */
package com.altedex.core2.dao;

import com.altedex.core2.ToftContext;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * TableUtils as a service calls it, on the program's database: paging and logical delete.
 */
public class TableUtilsTest extends WebTestSupport {

	private Connection conn;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		conn = DbUtils.getConnection("1");
		ToftContext context = new ToftContext();
		context.setConn(conn);
		ToftContext.setToftContext(context);
	}

	@Override
	protected void tearDown() throws Exception {
		ToftContext.setToftContext(null);
		DbUtils.freeConnection(conn);
	}

	private String insert(String code) throws Exception {
		Map params = ToftContext.getToftContext().getAllParams();
		// The params map persists across calls, so it is cleared to keep values from an earlier
		// insert or query out of this one.
		params.clear();
		// operant selects the action: these tests use 1 to insert and 6 for the logical delete.
		params.put("operant", "1");
		params.put("bankcode", code);
		params.put("bankname", code);
		params.put("parent", "");
		return TableUtils.getUtils("Bank").execute();
	}

	public void testPagedSelectReturnsOnePageAndTotal() throws Exception {
		for (int i = 1; i <= 5; i++)
			insert("T4G" + i);
		Map params = ToftContext.getToftContext().getAllParams();
		params.put("pageNo", "2");
		params.put("pageSize", "2");
		List rows = TableUtils.getUtils("Bank").doPageSelect(" and BS_BANK.BANKCODE like 'T4G%'", "BS_BANK.BANKCODE");
		assertEquals(2, rows.size());
		// Page 2 of size 2 over T4G1..T4G5, sorted by code, holds the third and fourth rows, while
		// Total still counts all 5 matches.
		assertEquals("T4G3", ((Map) rows.get(0)).get("bankcode"));
		assertEquals("T4G4", ((Map) rows.get(1)).get("bankcode"));
		assertEquals("5", String.valueOf(ToftContext.getToftContext().getAttribute("Total")));
	}

	public void testLogicalDeleteHidesTheRowButKeepsIt() throws Exception {
		insert("T4X");
		List rows = TableUtils.getUtils("Bank").doSelect(" and BS_BANK.BANKCODE = 'T4X'");
		Map params = ToftContext.getToftContext().getAllParams();
		params.put("operant", "6");
		params.put("id", ((Map) rows.get(0)).get("id"));
		TableUtils.getUtils("Bank").execute();
		assertEquals(0, TableUtils.getUtils("Bank").doSelect(" and BS_BANK.BANKCODE = 'T4X'").size());
		assertEquals("0", SqlUtils.selectValue("select STATUS from BS_BANK where BANKCODE = 'T4X'", conn));
	}
}
