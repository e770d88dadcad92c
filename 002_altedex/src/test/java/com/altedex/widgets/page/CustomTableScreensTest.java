/*
 * Registers custom table headers under module T7MOD as the administrator and adds column styles
 * through addColumn. It reads back the auto-title page that the grid-column tags render, and
 * checks the refusals for a duplicate id, a duplicate name and a missing field.
 */
package com.altedex.widgets.page;

import com.altedex.test.WebTestSupport;

/**
 * Custom table headers, their column styles and the auto title drawn by the grid-column tags,
 * through the running program.
 */
public class CustomTableScreensTest extends WebTestSupport {

	private static final String HEADER = "/page/CustomTableDescription_doSave.do";

	private static final String STYLE = "/page/CustomTableStyle_doSave.do";

	private static final String TITLE = "/page/CustomTableType_autoTitle.do?moduleId=T7MOD&funcId=";

	/**
	 * Every column is sent as an enabled, editable input of data type 1; only id, name, width and
	 * nullable vary. The page is returned so callers can look for a refusal.
	 */
	private String addColumn(String funcId, String columnId, String name, String width, String nullable) throws Exception {
		return post(STYLE, "operant", "1", "moduleId", "T7MOD", "funcId", funcId, "columnId", columnId, "displayName", name, "displayWidth",
				width, "displayEnabled", "1", "editType", "input", "dataType", "1", "readonlyFlag", "0", "nullable", nullable);
	}

	public void testHeadersAndRefusals() throws Exception {
		loginAsAdmin();
		assertTrue(post(HEADER, "moduleId", "T7MOD", "funcId", "T7F1", "funcName", "T7功能一").contains("已登记功能 T7F1"));
		assertTrue(post(HEADER, "moduleId", "T7MOD", "funcId", "T7F2", "funcName", "T7功能二").contains("已登记功能 T7F2"));
		assertTrue(post(HEADER, "moduleId", "T7MOD", "funcId", "T7F1", "funcName", "T7功能三").contains("功能编号重复"));
		// funcName is left out, so the empty-field refusal is expected.
		assertTrue(post(HEADER, "moduleId", "T7MOD", "funcId", "T7F4").contains("字段不能有空!"));
		// T7F5 is a new id but repeats the name of T7F1.
		assertTrue(post(HEADER, "moduleId", "T7MOD", "funcId", "T7F5", "funcName", "T7功能一").contains("功能名称重复"));
	}

	public void testColumnsAndAutoTitle() throws Exception {
		loginAsAdmin();
		post(HEADER, "moduleId", "T7MOD", "funcId", "T7F3", "funcName", "T7功能三");
		addColumn("T7F3", "c1", "T7列一", "80", "1");
		assertTrue(get(TITLE + "T7F3").contains("<td nowrap class='GridHeader' width='80'>T7列一</td>"));
		addColumn("T7F3", "c2", "T7列二", "120", "0");
		// Re-adding column c1 is refused, and c1 keeps its first name, as the list below shows.
		assertTrue(addColumn("T7F3", "c1", "T7列三", "50", "1").contains("编码c1已存在"));
		String list = get("/page/CustomTableStyle_doQuery.do?moduleId=T7MOD&funcId=T7F3");
		assertTrue(list, list.contains("T7列一") && list.contains("T7列二") && !list.contains("T7列三"));

		String title = get(TITLE + "T7F3");
		assertTrue(title, title.contains("<td nowrap class='GridHeader' width='120'>T7列二</td>"));
		// The columns are 80 and 120 wide, so the total width is 80 + 120 = 200.
		assertTrue(title, title.contains("width=\"200\""));
		// The title also carries each column as an object with its id and display name.
		assertTrue(title, title.contains("\"id\":\"c2\"") && title.contains("\"msg\":\"T7列二\""));

		addColumn("T7F3", "c3", "T7列四", "", "1");
		title = get(TITLE + "T7F3");
		// A column with an empty width still gets its header cell and adds nothing, so the total
		// stays 200.
		assertTrue("a column without width", title.contains("width=\"200\"") && title.contains("'>T7列四</td>"));
	}
}
