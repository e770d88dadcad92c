/*
 * Drives the department screen over HTTP as admin in agency A001: two departments are added, a
 * repeated code is refused whether the operant is given as a number or a word, and one department
 * is queried, renamed, disabled and deleted. A second test imports departments from a generated
 * spreadsheet. Each department's list row is found again by its branch_code. The list is fetched
 * with pageSize=1000 so that rows the tests add stay on the one page read.
 */
package com.altedex.widgets.sys.base.department;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Departments (paged list, query, add, edit, disable and enable, delete, Excel import) through the running program,
 * in the seeded agency A001 (code 001).
 */
public class DepartmentScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/department/Department.do";

	public void testDepartments() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "agency_id", "A001", "branch_code", "T12A", "branch_name", "T12财务部", "belong_center", "A001");
		post(PATH, "operant", "1", "id", "", "agency_id", "A001", "branch_code", "T12B", "branch_name", "T12人事部", "belong_center", "A001");
		// T12B now exists in A001, so a third insert with that code gets the duplicate-code
		// message even though its name differs.
		assertEquals("该机构下已有此部门编码", msg(post(PATH, "operant", "1", "id", "", "agency_id", "A001", "branch_code", "T12B", "branch_name", "T12x")));
		// the word operants the action maps to 1 and 2 go through the same checks
		assertEquals("该机构下已有此部门编码", msg(post(PATH, "operant", "insert", "id", "", "agency_id", "A001", "branch_code", "T12B", "branch_name", "T12x")));

		// The code filter T12 matches both new departments, and the name filter narrows the result
		// to the one named 财务部.
		String found = post("/sys/base/department/Department_query.do", "queryBranchCode", "T12", "queryBranchName", "财务", "queryAgencyname", "");
		assertEquals(1, count(found, "department"));
		assertTrue(row(found, "branch_code", "T12A").contains("class=\"agencyname\">总部<"));

		// Inserts post an empty id and the server assigns one, so the id is read back from the
		// listed row.
		String row = row(get(PATH + "?pageSize=1000"), "branch_code", "T12B");
		String id = field(row, "id");
		// Moving T12B onto the code T12A, which A001 already has, is refused for an update as
		// well.
		assertEquals("该机构下已有此部门编码", msg(post(PATH, "operant", "update", "id", id, "agency_id", "A001", "branch_code", "T12A", "branch_name", "T12x")));
		post(PATH, "operant", "2", "id", id, "agency_id", "A001", "branch_code", "T12B", "branch_name", "T12人力资源部");
		// After this run call with flag 1 and tempFlag 0, the row shows flag 0. The next call
		// reverses the pair and sends back the modifierId the list now shows.
		post("/sys/base/department/Department_run.do", "id", id, "flag", "1", "tempFlag", "0", "modifierId", "");
		row = row(get(PATH + "?pageSize=1000"), "branch_code", "T12B");
		assertTrue(row.contains("T12人力资源部") && row.contains("class=\"flag\">0<"));
		// the one who disabled it cannot enable it
		assertEquals("最后修改人不能启用该部门", msg(post("/sys/base/department/Department_run.do", "id", id, "flag", "0", "tempFlag", "1",
				"modifierId", field(row, "modifierId"))));
		// Operant 6 removes the department, so its row must be gone from the list.
		post(PATH, "operant", "6", "id", id);
		assertNull(row(get(PATH + "?pageSize=1000"), "branch_code", "T12B"));
	}

	public void testImportTwoDepartmentsAndRefuseAnEmptyName() throws Exception {
		loginAsAdmin();
		String[] header = { "所属机构代码", "部门编码", "部门名称", "类型", "所属中心", "描述" };
		String url = "/sys/base/department/Department_importDepartment.do";
		// Both data rows give 001, the code of A001, as agency and centre, and leave type and
		// description empty.
		upload(url, xls(header, new String[] { "001", "T12I1", "T12导入一", "", "001", "" }, new String[] { "001", "T12I2", "T12导入二", "", "001", "" }));
		String list = get(PATH + "?pageSize=1000");
		assertTrue(row(list, "branch_code", "T12I1").contains("class=\"flag\">0<"));
		assertNotNull(row(list, "branch_code", "T12I2"));

		String page = upload(url, xls(header, new String[] { "001", "T12I3", "T12导入三", "", "001", "" }, new String[] { "001", "T12I4", "", "", "001", "" }));
		assertEquals("第3行：部门名称不可为空", msg(page));
		assertNull(row(get(PATH + "?pageSize=1000"), "branch_code", "T12I3"));
	}
}
