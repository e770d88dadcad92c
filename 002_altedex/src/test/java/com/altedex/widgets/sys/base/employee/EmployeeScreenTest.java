/*
 * Drives the employee screen as admin against departments it creates in agency A001. It covers
 * adding employees, a duplicate login name, an edit that also renames the matching SYS_USER row, a
 * move to another department, a query, a delete, and Excel imports. The department helper returns
 * the server-assigned id that employees need as branch_id. Import files are built as rows of 20
 * cells, with a header row above the data rows. DbUtils reads and writes the database directly for
 * effects the screens do not show.
 */
package com.altedex.widgets.sys.base.employee;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Employees (add, duplicate login name, edit with its user, move to another department, query, delete, Excel import)
 * through the running program, in departments of the seeded agency A001 (code 001).
 */
public class EmployeeScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/employee/Employee.do";

	/** a new department of agency A001; returns its id */
	private String department(String code) throws Exception {
		// The department list is read with pageSize=1000 to find the new row and the id it was
		// given.
		post("/sys/base/department/Department.do", "operant", "1", "id", "", "agency_id", "A001", "branch_code", code, "branch_name", code + "部", "belong_center", "A001");
		return field(row(get("/sys/base/department/Department.do?pageSize=1000"), "branch_code", code), "id");
	}

	public void testEmployees() throws Exception {
		loginAsAdmin();
		String first = department("T9D1");
		String second = department("T9D2");
		post(PATH, "operant", "1", "id", "", "employee_code", "T9E1", "employee_name", "T9张三", "system_user", "1", "enter_name", "t9zhang",
				"start_date", "2024-01-02", "end_date", "", "agency_id", "A001", "branch_id", first, "mail", "");
		// System_user 0 with an empty login name makes an employee without a login, unlike T9E1.
		post(PATH, "operant", "1", "id", "", "employee_code", "T9E2", "employee_name", "T9李四", "system_user", "0", "enter_name", "",
				"agency_id", "A001", "branch_id", first);
		// T9E1 already holds the login name t9zhang, so a third employee asking for it is refused.
		assertEquals("登录名重复，请重新输入！", msg(post(PATH, "operant", "1", "id", "", "employee_code", "T9E3", "employee_name", "T9王五",
				"system_user", "1", "enter_name", "t9zhang", "agency_id", "A001", "branch_id", first)));
		String list = get(PATH + "?pageSize=1000");
		String row = row(list, "employee_code", "T9E1");
		assertTrue(row, row.contains("class=\"branch_name\">T9D1部<") && row.contains("2024-01-02"));

		// the edit window; saving updates the employee's user (same id) too
		String id = field(row(list, "employee_code", "T9E2"), "id");
		// A SYS_USER row is inserted directly with the employee's own id, with STATUS 1, so the
		// edit and delete below have a user to act on.
		DbUtils.execute("insert into SYS_USER (ID, CODE, NAME, LOGINNAME, STATUS) values ('" + id + "', 'T9E2', 'T9李四', 't9li', '1')", "1");
		String form = get(href(row(list, "employee_code", "T9E2"), "Edit"));
		assertEquals("T9李四", field(form, "employee_name"));
		post(PATH, "operant", "2", "id", id, "employee_code", "T9E2", "employee_name", "T9李四四", "system_user", "0", "agency_id", "A001", "branch_id", first);
		// The rename must reach SYS_USER.NAME through the shared id.
		assertEquals("T9李四四", DbUtils.selectValue("select NAME from SYS_USER where ID = '" + id + "'", "1"));

		// Moves T9E2 from the first department to the second. A query on the second department
		// must then find this employee alone.
		post("/sys/base/employee/Employee_changeDepartment.do", "flag", "1", "posi", "employee", "id", id, "branch_id", second);
		String found = post("/sys/base/employee/Employee_query.do", "agency_id", "A001", "branch_id", second, "employee_id", "");
		assertEquals(1, count(found, "employee"));
		assertNotNull(row(found, "employee_name", "T9李四四"));

		post("/sys/base/employee/Employee_employeeDelete.do", "id", id);
		assertNull(row(get(PATH + "?pageSize=1000"), "employee_code", "T9E2"));
		// Deleting the employee leaves its SYS_USER row in place, with STATUS set to 0.
		assertEquals("0", DbUtils.selectValue("select STATUS from SYS_USER where ID = '" + id + "'", "1"));
	}

	/** columns 0-19: 0 department code, 1 code, 2 name, 4 logs in, 5 login name, 6/7 start/end date, 13 agency code */
	private static String[] employee(String code, String name, String login, String end) {
		// Only the listed indexes are set. Every row names department T9D3, start date 2023-05-06
		// and agency 001, so T9D3 must exist before the import.
		return cells(20, 0, "T9D3", 1, code, 2, name, 4, "1", 5, login, 6, "2023-05-06", 7, end, 13, "001");
	}

	public void testRepeatedImportIsRefusedAndStoresNothing() throws Exception {
		loginAsAdmin();
		department("T9D3");
		// The header names only the first three columns. The same bytes are uploaded twice.
		byte[] file = xls(cells(20, 0, "部门编码", 1, "员工编号", 2, "员工名称"), employee("T9R1", "T9重一", "t9r1", ""));
		upload("/sys/base/employee/Employee_importEmployee.do", file);
		// The second upload of code T9R1 is refused.
		assertEquals("员工编号不可重复插入数据库，请重新调整", msg(upload("/sys/base/employee/Employee_importEmployee.do", file)));
		String list = get(PATH + "?pageSize=1000");
		// split with limit -1 returns one more piece than there are matches, so the subtraction
		// counts the T9R1 cells; it must be 1.
		assertEquals(1, list.split("class=\"employee_code\">T9R1<", -1).length - 1);

		// a deleted employee's code can be used again
		post("/sys/base/employee/Employee_employeeDelete.do", "id", field(row(list, "employee_code", "T9R1"), "id"));
		// With T9R1 deleted, the very same file is accepted.
		upload("/sys/base/employee/Employee_importEmployee.do", file);
		assertNotNull(row(get(PATH + "?pageSize=1000"), "employee_code", "T9R1"));
	}

	public void testImportTwoEmployeesAndRefuseAnEmptyName() throws Exception {
		loginAsAdmin();
		department("T9D3");
		String[] header = cells(20, 0, "部门编码", 1, "员工编号", 2, "员工名称");
		upload("/sys/base/employee/Employee_importEmployee.do", xls(header, employee("T9I1", "T9导入一", "t9i1", ""), employee("T9I2", "T9导入二", "t9i2", "2030-01-01")));
		String list = get(PATH + "?pageSize=1000");
		assertTrue(row(list, "employee_code", "T9I1").contains("class=\"branch_name\">T9D3部<"));
		// T9I2 carries an end date of 2030-01-01. The check looks for the start date that
		// employee() gives every row.
		assertTrue(row(list, "employee_code", "T9I2").contains("2023-05-06"));

		String page = upload("/sys/base/employee/Employee_importEmployee.do", xls(header, employee("T9I3", "T9导入三", "t9i3", ""), employee("T9I4", "", "t9i4", "")));
		assertEquals("第3行记录：员工名称不可为空", msg(page));
		assertNull(row(get(PATH + "?pageSize=1000"), "employee_code", "T9I3"));
	}
}
