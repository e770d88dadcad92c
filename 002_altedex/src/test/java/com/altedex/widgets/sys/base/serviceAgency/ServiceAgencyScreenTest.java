/*
 * Drives the service agency screen as admin. It builds a parent and a child agency, refuses a
 * duplicate name and edits the child. It then checks whether business data refers to the child,
 * toggles its legal-entity flag and deletes it. Spreadsheet imports follow. A child is attached by
 * the parent's orglevelcode, read from the parent's row, while later calls address the child by
 * its id. Business rows go straight into MT_TRANSFERACCOUNT and MB_BUDGET through DbUtils.
 */
package com.altedex.widgets.sys.base.serviceAgency;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Agencies, service variant (tree, business data that refers to an agency, sub-agencies, legal-entity flag, Excel import)
 * through the running program.
 */
public class ServiceAgencyScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/serviceAgency/ServiceAgency.do";

	public void testAgencyTree() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "parent", "", "status", "1", "flag", "0", "code", "T10A", "name", "T10西区", "multiorgtype", "1");
		// (?s) lets .* cross line breaks in the row markup, so the whole row reduces to the digits
		// of its orglevelcode cell.
		String level = row(get(PATH), "code", "T10A").replaceAll("(?s).*class=\"orglevelcode\">(\\d+)<.*", "$1");
		post(PATH, "operant", "1", "id", "", "parent", level, "status", "1", "flag", "0", "code", "T10B", "name", "T10西区一部", "multiorgtype", "1");
		// The same name under the same parent is refused even with a new code.
		assertEquals("名称T10西区一部已存在", msg(post(PATH, "operant", "1", "id", "", "parent", level, "code", "T10C", "name", "T10西区一部")));
		String child = row(get(PATH), "code", "T10B");
		assertTrue(child, child.contains("class=\"fname\">T10西区<"));
		// Called with the parent's level code while T10B sits under it, the delete page lists one
		// row.
		assertEquals(1, count(get("/sys/base/serviceAgency/ServiceAgency_delete.do?id=" + level), "row"));

		String id = field(child, "id");
		post(PATH, "operant", "2", "id", id, "code", "T10B", "name", "T10西区二部", "multiorgtype", "3");
		assertNotNull(row(get(PATH), "name", "T10西区二部"));

		// isSet lists rows referring to the agency. There are none at first, a transfer with FLAG
		// 0 still gives none, and a budget with FLAG 1 gives one.
		assertEquals(0, count(get("/sys/base/serviceAgency/ServiceAgency_isSet.do?id=" + id), "row"));
		// a disabled transfer to the agency does not count
		DbUtils.execute("insert into MT_TRANSFERACCOUNT (ID, ID_REVORGANIZATION, FLAG, STATUS) values ('T10TRANSFER', '" + id + "', '0', '1')", "1");
		assertEquals(0, count(get("/sys/base/serviceAgency/ServiceAgency_isSet.do?id=" + id), "row"));
		DbUtils.execute("insert into MB_BUDGET (ID, ID_COMPANY, FLAG, STATUS) values ('T10BUDGET', '" + id + "', '1', '1')", "1");
		assertEquals(1, count(get("/sys/base/serviceAgency/ServiceAgency_isSet.do?id=" + id), "row"));

		// With flag 0 the delete is refused for a legal entity; after flag 1 the same delete
		// succeeds.
		post("/sys/base/serviceAgency/ServiceAgency_doSetAgency.do", "id", id, "flag", "0", "modifierid", "");
		assertEquals("法人单位不能删除", msg(post(PATH, "operant", "3", "id", id)));
		post("/sys/base/serviceAgency/ServiceAgency_doSetAgency.do", "id", id, "flag", "1", "modifierid", "");
		post(PATH, "operant", "3", "id", id);
		assertNull(row(get(PATH), "code", "T10B"));
	}

	public void testRepeatedImportIsRefusedAndStoresNothing() throws Exception {
		loginAsAdmin();
		// Rows are 23 cells wide: name in cell 0, code in cell 1, and a number in cell 12.
		byte[] file = xls(cells(23, 0, "机构名称", 1, "机构编码"), cells(23, 0, "T23服务一", 1, "T23S1", 12, "9831"));
		upload("/sys/base/serviceAgency/ServiceAgency_importAgency.do", file);
		assertEquals("机构不可重复导入", msg(upload("/sys/base/serviceAgency/ServiceAgency_importAgency.do", file)));
		// Counting the code cells with a split of limit -1 shows the refused second import added
		// nothing.
		assertEquals(1, get(PATH).split("class=\"code\">T23S1<", -1).length - 1);
	}

	public void testImportTwoAgenciesAndRefuseAnEmptyName() throws Exception {
		loginAsAdmin();
		String[] header = cells(23, 0, "机构名称", 1, "机构编码");
		upload("/sys/base/serviceAgency/ServiceAgency_importAgency.do",
				xls(header, cells(23, 0, "T10导入一", 1, "T10I1", 12, "9801"), cells(23, 0, "T10导入二", 1, "T10I2", 12, "9802")));
		String list = get(PATH);
		assertTrue(row(list, "code", "T10I1").contains("class=\"name\">T10导入一<"));
		assertNotNull(row(list, "code", "T10I2"));

		String page = upload("/sys/base/serviceAgency/ServiceAgency_importAgency.do", xls(header, cells(23, 0, "", 1, "T10I3")));
		assertEquals("第2行：机构名称不可为空", msg(page));
		assertNull(row(get(PATH), "code", "T10I3"));
	}
}
