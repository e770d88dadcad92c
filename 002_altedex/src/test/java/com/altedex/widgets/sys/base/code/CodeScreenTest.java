/*
 * Works on the values of the business code type reached through its link in the code type tree.
 * Two values are added under reference REF_B_PAYTYPE and read back through that link. A duplicate
 * code is refused both on add and on edit. The edit goes through the detail form opened from the
 * row's Edit link, and the delete through CodeInt_delCode.
 */
package com.altedex.widgets.sys.base.code;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Business codes through the running program: the code types, two values added to one, a duplicate code refused,
 * a value edited in its detail form and deleted.
 */
public class CodeScreenTest extends BaseScreenTestSupport {

	public void testValuesOfABusinessCodeType() throws Exception {
		loginAsAdmin();
		String types = get("/sys/base/code/CodeInt_createTree.do");
		assertTrue(types.contains(">结算方式</a>"));
		assertFalse(types.contains(">性别</a>"));
		String values = href(types, "结算方式");

		post("/sys/base/code/CodeInt.do", "operant", "1", "referenceid", "REF_B_PAYTYPE", "status", "1", "flag", "1", "code", "T5P1", "lablename", "T5现金");
		post("/sys/base/code/CodeInt.do", "operant", "1", "referenceid", "REF_B_PAYTYPE", "status", "1", "flag", "1", "code", "T5P2", "lablename", "T5支票");
		assertEquals("编码T5P2已存在", msg(post("/sys/base/code/CodeInt.do", "operant", "1", "referenceid", "REF_B_PAYTYPE", "code", "T5P2")));
		String list = get(values);
		assertTrue(row(list, "codevalue", "T5P1").contains("T5现金"));

		String detail = get(href(row(list, "codevalue", "T5P2"), "Edit"));
		assertEquals("T5支票", field(detail, "LABLENAME"));
		String id = field(detail, "id");
		// Changing T5P2's code to T5P1, which another value already holds, is refused. The detail
		// form uses upper-case field names.
		assertEquals("编码T5P1已存在", msg(post("/sys/base/code/CodeInt_SelectDetail.do", "operant", "2", "id", id, "CODE", "T5P1", "LABLENAME", "T5x")));
		post("/sys/base/code/CodeInt_SelectDetail.do", "operant", "2", "id", id, "CODE", "T5P2", "LABLENAME", "T5转账支票", "DESCRIPTION", "");
		post("/sys/base/code/CodeInt_delCode.do", "operant", "6", "id", field(row(list, "codevalue", "T5P1"), "id"));
		list = get(values);
		assertNull(row(list, "codevalue", "T5P1"));
		assertTrue(row(list, "codevalue", "T5P2").contains("T5转账支票"));
	}
}
