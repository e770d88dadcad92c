/*
 * Checks that the system-code type page lists the sex type and not another type. It then follows
 * the sex type's link to its values, adds two values under REF_S_SEX, renames one and deletes the
 * other. The values URL is read once and fetched again after the changes.
 */
package com.altedex.widgets.sys.base.systemCode;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * System codes through the running program: the code types, two values added to one, edited and deleted.
 */
public class SystemCodeScreenTest extends BaseScreenTestSupport {

	public void testValuesOfASystemCodeType() throws Exception {
		loginAsAdmin();
		String types = get("/sys/base/systemCode/SCodeInt.do");
		assertTrue(types.contains(">性别</a>"));
		assertFalse(types.contains(">结算方式</a>"));
		String values = href(types, "性别");

		post("/sys/base/systemCode/SCodeInt.do", "operant", "1", "referenceid", "REF_S_SEX", "status", "1", "flag", "1", "code", "T6M", "lablename", "T6男");
		post("/sys/base/systemCode/SCodeInt.do", "operant", "1", "referenceid", "REF_S_SEX", "status", "1", "flag", "1", "code", "T6F", "lablename", "T6女");
		String list = get(values);
		// A count of 2 means only the two test values appear under this type.
		assertEquals(2, count(list, "code"));

		String detail = get(href(row(list, "codevalue", "T6M"), "Edit"));
		assertEquals("T6男", field(detail, "lablename"));
		// Giving T6M the code T6F, which is already in use, is refused.
		assertEquals("编码T6F已存在", msg(post("/sys/base/systemCode/SCodeInt_SysCodeAdd.do", "operant", "2", "id", field(detail, "id"), "code", "T6F", "lablename", "T6x")));
		post("/sys/base/systemCode/SCodeInt_SysCodeAdd.do", "operant", "2", "id", field(detail, "id"), "code", "T6M", "lablename", "T6男性", "description", "");
		// The T6F id comes from the list fetched before the edit.
		post("/sys/base/systemCode/SCodeInt_SysCodeDel.do", "operant", "6", "id", field(row(list, "codevalue", "T6F"), "id"));
		list = get(values);
		assertEquals(1, count(list, "code"));
		assertTrue(row(list, "codevalue", "T6M").contains("T6男性"));
	}
}
