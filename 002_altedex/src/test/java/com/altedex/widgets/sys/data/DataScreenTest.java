/*
 * Tests the data-permission group, data type and authorisation screens as admin. Each test logs
 * out in a finally block. Groups and types are added with operant 1, renamed with 2 and deleted
 * with 3. The delete answer is the list page, so that same response is checked. Duplicate errors
 * are compared with the text ToftException.convert builds from a message code and the repeated
 * value, so the assertions follow the message catalogue rather than fixed wording.
 */
package com.altedex.widgets.sys.data;

import com.altedex.core2.ToftException;
import com.altedex.test.WebTestSupport;

/**
 * The data-right screens through the running program: data-permission groups, data types
 * and the items authorised to a group, from the agencies data type DT01 of db/506_users.sql.
 */
public class DataScreenTest extends WebTestSupport {

	public void testDataPermissionGroups() throws Exception {
		loginAsAdmin();
		try {
			post("/sys/data/DataGroup.do", "operant", "1", "group_id", "G6A", "group_name", "Group G6A", "data_id", "DT01", "group_rule", "1");
			post("/sys/data/DataGroup.do", "operant", "1", "group_id", "G6B", "group_name", "Group G6B", "data_id", "DT01", "group_rule", "0");
			// Reusing group_id G6A with another name is refused by id.
			String page = post("/sys/data/DataGroup.do", "operant", "1", "group_id", "G6A", "group_name", "Other", "data_id", "DT01", "group_rule", "1");
			assertTrue(page, page.contains(ToftException.convert("TOFT_22001", new Object[] { "G6A" })));
			post("/sys/data/DataGroup.do", "operant", "2", "group_id", "G6A", "group_name", "Renamed G6A");
			String list = post("/sys/data/DataGroup.do", "operant", "3", "group_id", "G6B");
			assertTrue(list, list.contains("<td class=\"name\">Renamed G6A</td>"));
			assertFalse(list, list.contains("G6B") || list.contains("Other"));
		} finally {
			get("/logout.do");
		}
	}

	public void testDataTypes() throws Exception {
		loginAsAdmin();
		try {
			post("/sys/data/DataType.do", "operant", "1", "data_id", "T6A", "data_code", "C6A", "data_name", "Type 6A", "data_param", "select ID, NAME from SYS_DUTY", "object_id", "DO01");
			post("/sys/data/DataType.do", "operant", "1", "data_id", "T6B", "data_code", "C6B", "data_name", "Type 6B", "data_param", "select ID, NAME from SYS_USER", "object_id", "DO01");
			// A new data_id is given, but data_code C6A already belongs to T6A, so the type is
			// refused by code.
			String page = post("/sys/data/DataType.do", "operant", "1", "data_id", "T6C", "data_code", "C6A", "data_name", "Type 6C", "data_param", "", "object_id", "DO01");
			assertTrue(page, page.contains(ToftException.convert("TOFT_22006", new Object[] { "C6A" })));
			post("/sys/data/DataType.do", "operant", "2", "data_id", "T6A", "data_code", "C6A", "data_name", "Renamed 6A", "data_param", "select ID, NAME from SYS_DUTY", "object_id", "DO01");
			String list = post("/sys/data/DataType.do", "operant", "3", "data_id", "T6B");
			assertTrue(list, list.contains("<td class=\"name\">Renamed 6A</td>"));
			// Neither the deleted T6B nor the refused T6C may appear.
			assertFalse(list, list.contains("Type 6B") || list.contains("Type 6C"));
		} finally {
			get("/logout.do");
		}
	}

	public void testAuthoriseItemsToAGroup() throws Exception {
		loginAsAdmin();
		try {
			post("/sys/data/DataGroup.do", "operant", "1", "group_id", "G6I", "group_name", "Group G6I", "data_id", "DT01", "group_rule", "1");
			// Before anything is authorised, both agencies are listed without a checked mark.
			String items = get("/sys/data/DataAuthorize_doQuery.do?data_id=DT01&group_id=G6I");
			assertTrue(items, items.contains("value=\"A001\" data-name=\"总部\"/>") && items.contains("value=\"A002\" data-name=\"分部\"/>"));
			// ids and names are comma-separated lists paired by position.
			String page = post("/sys/data/DataAuthorize_doInsert.do", "group_id", "G6I", "data_id", "DT01", "ids", "A001,A002", "names", "总部,分部");
			assertTrue(page, page.contains("保存成功"));
			// This query passes data_id AGENCY rather than DT01 and still expects both agencies
			// checked for G6I.
			items = get("/sys/data/DataAuthorize_doQuery.do?data_id=AGENCY&group_id=G6I");
			assertTrue(items, items.contains("value=\"A001\" data-name=\"总部\" checked/>") && items.contains("value=\"A002\" data-name=\"分部\" checked/>"));
			// Saving again with only A002 replaces the set, so A001 loses its checked mark.
			post("/sys/data/DataAuthorize_doInsert.do", "group_id", "G6I", "data_id", "DT01", "ids", "A002", "names", "分部");
			items = get("/sys/data/DataAuthorize_doQuery.do?data_id=DT01&group_id=G6I");
			assertTrue(items, items.contains("value=\"A001\" data-name=\"总部\"/>") && items.contains("value=\"A002\" data-name=\"分部\" checked/>"));
		} finally {
			get("/logout.do");
		}
	}
}
