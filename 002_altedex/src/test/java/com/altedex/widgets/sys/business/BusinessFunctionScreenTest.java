/*
 * Registers two business functions, renames one and deletes the other, all posted to one path and
 * told apart by operant 1, 2 and 3. Both ids come from the list read after the inserts.
 */
package com.altedex.widgets.sys.business;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Business function registration through the running program: register two, edit one, delete one.
 */
public class BusinessFunctionScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/business/BusinessFuctionIdentfy.do";

	public void testRegisterEditAndDelete() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "code", "T13A", "name", "T13付款", "description", "");
		post(PATH, "operant", "1", "code", "T13B", "name", "T13收款", "description", "");
		String list = get(PATH);
		assertNotNull(row(list, "code", "T13A"));

		post(PATH, "operant", "2", "id", field(row(list, "code", "T13B"), "id"), "code", "T13B", "name", "T13收款登记", "description", "d");
		post(PATH, "operant", "3", "id", field(row(list, "code", "T13A"), "id"));
		list = get(PATH);
		assertNull(row(list, "code", "T13A"));
		assertTrue(row(list, "code", "T13B").contains("T13收款登记"));
	}
}
