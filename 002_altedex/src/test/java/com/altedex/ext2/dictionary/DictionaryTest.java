/*
 * Seeds SYS_REFERENCE_VALUE with five T8D rows before each test and checks the dictionary named
 * Code through its help window page, its value-check page and the Dictionary object directly. Four
 * rows are of type T8TYPE, and one of those has STATUS 0; the fifth is of type T8OTHER. So a
 * T8TYPE listing is expected to show three rows, 001 to 003.
 */
package com.altedex.ext2.dictionary;

import com.altedex.core2.ToftException;
import com.altedex.core2.dao.database.DbUtils;
import com.altedex.core2.dao.tablemap.BaseTable;
import com.altedex.test.WebTestSupport;

import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The dictionary help window and value check through the running program, on dictionary Code.
 */
public class DictionaryTest extends WebTestSupport {

	private static final String HELP = "/ext2/dictionary/DictionaryCommonHelp.do";

	private static final String CHECK = "/ext2/dictionary/DictionaryValueCheck.do";

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// Rows left by an earlier run are removed first, so the inserts below do not collide on
		// ID.
		DbUtils.execute("delete from SYS_REFERENCE_VALUE where ID like 'T8D%'", "1");
		String[][] rows = { { "T8D1", "T8TYPE", "001", "First", "1" }, { "T8D2", "T8TYPE", "002", "Second", "1" },
				{ "T8D3", "T8TYPE", "003", "Third", "1" }, { "T8D4", "T8OTHER", "009", "Other", "1" },
				{ "T8D5", "T8TYPE", "004", "Gone", "0" } };
		for (String[] row : rows)
			DbUtils.execute("insert into SYS_REFERENCE_VALUE (ID, REFERENCEID, CODE, LABLENAME, STATUS) values ('" + row[0] + "', '"
					+ row[1] + "', '" + row[2] + "', '" + row[3] + "', '" + row[4] + "')", "1");
		// The rows were written with DbUtils rather than through the table layer, so BaseTable is
		// told that the table changed before any page reads it.
		BaseTable.tableChanged("SYS_REFERENCE_VALUE");
	}

	public void testHelpWindowFiltersAndPages() throws Exception {
		// Three matching rows at two per page give "page 1/2" with 001 and 002 on page 1 and a
		// link to page 2; 003 comes alone on page 2.
		String page = get(HELP + "?dicName=Code&id=T8TYPE&pageSize=2&pageNo=1");
		assertTrue(page, page.contains("\"code\":\"001\"") && page.contains("\"code\":\"002\""));
		assertFalse(page, page.contains("\"code\":\"003\""));
		assertFalse("other type and logically deleted rows are filtered out", page.contains("009") || page.contains("Gone"));
		assertTrue(page, page.contains("3 rows, page 1/2"));
		assertTrue(page, page.contains("DictionaryCommonHelp.do?dicName=Code&id=T8TYPE&pageSize=2&pageNo=2\""));

		page = get(HELP + "?dicName=Code&id=T8TYPE&pageSize=2&pageNo=2");
		assertTrue(page, page.contains("\"codeName\":\"Third\"") && !page.contains("\"code\":\"001\""));

		// The encoded "_MoreThan_001" filter keeps codes above 001, so 002 and 003 remain: 2 rows.
		page = get(HELP + "?dicName=Code&id=T8TYPE&code=" + java.net.URLEncoder.encode("_MoreThan_001", "UTF-8"));
		assertTrue(page, page.contains("2 rows") && page.contains("\"code\":\"003\"") && !page.contains("\"code\":\"001\""));
	}

	public void testHelpWindowPastTheLastPageAndSearchOverAnEmptyName() throws Exception {
		// Page 3 is past the last page: the total of 3 rows is still reported, but no row is
		// shown.
		String page = get(HELP + "?dicName=Code&id=T8TYPE&pageSize=2&pageNo=3");
		assertTrue(page, page.contains("3 rows") && !page.contains("\"code\":"));

		// The added row has no LABLENAME, so searching by name passes over an empty name, reports
		// "Not found" and counts 4 rows.
		DbUtils.execute("insert into SYS_REFERENCE_VALUE (ID, REFERENCEID, CODE, STATUS) values ('T8D6', 'T8TYPE', '005', '1')", "1");
		BaseTable.tableChanged("SYS_REFERENCE_VALUE");
		page = get(HELP + "?dicName=Code&id=T8TYPE&sel_codeName=Fourth");
		assertTrue(page, page.contains("Not found") && page.contains("4 rows"));
	}

	public void testLocateFindsTheFirstRow() throws Exception {
		// Locating 001 from page 2 moves the window back to page 1, where that row is.
		String page = get(HELP + "?dicName=Code&id=T8TYPE&pageSize=2&pageNo=2&sel_code=001");
		assertTrue(page, !page.contains("Not found") && page.contains("\"code\":\"001\"") && page.contains("3 rows, page 1/2"));
	}

	public void testHelpWindowRefusesUnknownDictionary() throws Exception {
		String page = get(HELP + "?dicName=NoSuch");
		// An unknown dictionary name gives message Toft_21001 with the name filled in; no name at
		// all gives Toft_21002.
		assertTrue(page, page.contains(ToftException.convert("Toft_21001", new Object[] { "NoSuch" })));
		page = get(HELP);
		assertTrue(page, page.contains(ToftException.convert("Toft_21002", null)));
	}

	public void testDataClassLookupReturnsTheFilteredRowsOfTheDictionary() throws Exception {
		// The data class is set by name before any lookup, so the rows come through
		// DictionaryDataImpl.
		Dictionary dic = DictionaryFactory.getFactoryInstance().getClassInstance("Code", null);
		dic.setDataClass(DictionaryDataImpl.class.getName());
		List rows = dic.getAllRecord("id", "T8TYPE");
		assertEquals(rows.toString(), 3, rows.size());
		for (Object row : rows)
			assertEquals(rows.toString(), "T8TYPE", ((Map) row).get("id"));
		// The operators pair with the fields in order: id "=" T8TYPE and code ">" 001, which
		// leaves 002 and 003.
		rows = dic.getAllRecord(new String[] { "id", "code" }, new Object[] { "T8TYPE", "001" }, new String[] { "=", ">" });
		assertEquals(rows.toString(), 2, rows.size());
		assertEquals("Third", dic.getRecord(new String[] { "id", "code" }, new Object[] { "T8TYPE", "003" }).get("codeName"));
	}

	public void testValueCheckAcceptsKnownCodeAndRefusesUnknown() throws Exception {
		// A code of T8TYPE is accepted with an empty error and its name "Second" returned as
		// nameValue.
		String answer = post(CHECK, "_dicName", "Code", "dictionaryCodeName", "code", "code", "like002_per", "id", "T8TYPE");
		assertTrue(answer, answer.contains("\"error\":\"\"") && answer.contains("\"nameValue\":\"Second\""));

		// Code 009 belongs to T8OTHER, so under T8TYPE it fails with message error2 and no
		// nameValue.
		answer = post(CHECK, "_dicName", "Code", "dictionaryCodeName", "code", "code", "like009_per", "id", "T8TYPE");
		String error2 = ResourceBundle.getBundle("i18n.sys.dictionary").getString("error2");
		assertTrue(answer, answer.contains("\"error\":\"" + error2 + "\"") && !answer.contains("nameValue"));
		// Without _dicName the answer is message error1 followed by the name of the missing field.
		assertTrue(post(CHECK, "dictionaryCodeName", "code", "code", "like002_per").contains(ResourceBundle.getBundle("i18n.sys.dictionary").getString("error1") + "[_dicName]"));
	}
}
