/*
 * Registers two tables and a column of the first, edits the first table's description and deletes
 * the second. It then checks both the table list and SYS_MDDB itself.
 */
package com.altedex.widgets.sys.database;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.test.WebTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The registry of database tables and of their columns, through the running program.
 */
public class MddbScreenTest extends WebTestSupport {

	private static final String TABLES = "/sys/database/dbtb/Mddb.do";

	private String idOf(String list, String name) {
		// Cuts the list at the first cell showing the name and takes the word after edit= in the
		// next link. If the name is absent, indexOf gives -1 and substring throws.
		Matcher m = Pattern.compile("edit=(\\w+)\">[^<]*</a>").matcher(list.substring(list.indexOf(">" + name + "<")));
		assertTrue(m.find());
		return m.group(1);
	}

	public void testRegisterEditAndDeleteTablesAndColumns() throws Exception {
		loginAsAdmin();
		post(TABLES, "operant", "insert", "table_name", "T10TB1", "table_desc", "表一");
		post(TABLES, "operant", "insert", "table_name", "T10TB2", "table_desc", "表二");
		post("/sys/database/dbcol/Mddb.do", "operant", "insert", "table_name", "T10TB1", "column_name", "T10COL", "column_desc", "列", "data_type", "date");
		String list = get(TABLES + "?pageSize=1000");
		String second = idOf(list, "T10TB2");
		post(TABLES, "operant", "update", "id", idOf(list, "T10TB1"), "table_name", "T10TB1", "table_desc", "表一改");
		// Delete with status 0 drops the table from the list, while its SYS_MDDB row remains with
		// STATUS 0.
		post(TABLES, "operant", "delete", "id", second, "status", "0");

		list = get(TABLES + "?pageSize=1000");
		assertTrue(list.contains("<td class=\"table_desc\">表一改</td>"));
		assertFalse(list.contains("T10TB2"));
		// The table list never shows columns. The column list below still has T10COL.
		assertFalse(list.contains("T10COL"));
		assertEquals("0", DbUtils.selectValue("select STATUS from SYS_MDDB where ID='" + second + "'", "1"));
		assertTrue(get("/sys/database/dbcol/Mddb.do?pageSize=1000").contains("<td class=\"column_name\">T10COL</td>"));
	}
}
