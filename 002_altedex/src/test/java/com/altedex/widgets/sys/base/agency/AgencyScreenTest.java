/*
 * Works on agencies as the administrator through the running program. New agencies get a level
 * code from the server, which is read back from the orglevelcode cell. A child added under that
 * code gets the parent's code followed by 0001. The helpers of BaseScreenTestSupport read rows,
 * hidden field values and the action message off each page, and its tearDown logs out after each
 * test. The imports build .xls files of 23 columns with a header row.
 */
package com.altedex.widgets.sys.base.agency;

import com.altedex.widgets.sys.base.BaseScreenTestSupport;

/**
 * Agencies (tree, legal-entity flag, sub-agencies, locate, Excel import) through the running program.
 */
public class AgencyScreenTest extends BaseScreenTestSupport {

	private static final String PATH = "/sys/base/agency/Agency.do";

	public void testAgencyTree() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "parent", "", "status", "1", "flag", "0", "code", "T11A", "name", "T11东区", "multiorgtype", "1");
		// With (?s) the pattern matches the whole row, so replaceAll keeps only the digits of the
		// orglevelcode cell. That code serves as the parent below.
		String level = row(get(PATH), "code", "T11A").replaceAll("(?s).*class=\"orglevelcode\">(\\d+)<.*", "$1");
		post(PATH, "operant", "1", "id", "", "parent", level, "status", "1", "flag", "0", "code", "T11B", "name", "T11东区一部", "multiorgtype", "1");
		assertEquals("编码T11B已存在", msg(post(PATH, "operant", "1", "id", "", "parent", level, "code", "T11B", "name", "T11x")));
		String list = get(PATH);
		String child = row(list, "code", "T11B");
		assertTrue(child, child.contains("class=\"orglevelcode\">" + level + "0001<") && child.contains("class=\"fname\">T11东区<"));
		// Agency_judgeDelete with the new parent's level code must list exactly one row, the child
		// just added.
		assertEquals(1, count(get("/sys/base/agency/Agency_judgeDelete.do?id=" + level), "row"));

		String found = post("/sys/base/agency/Agency_locateAgency.do", "qrycode", "T11B", "qryname", "");
		assertTrue(found.contains("class=\"result\">" + level + "0001<"));
		assertTrue(post("/sys/base/agency/Agency_locateAgency.do", "qrycode", "T11NONE", "qryname", "").contains("class=\"result\">nofind<"));

		String id = field(child, "id");
		post(PATH, "operant", "2", "id", id, "code", "T11B", "name", "T11东区二部", "multiorgtype", "2");
		assertNotNull(row(get(PATH), "name", "T11东区二部"));

		// a legal entity cannot be deleted; the one who last changed the flag cannot set it again
		post("/sys/base/agency/Agency_doSetAgency.do", "id", id, "flag", "0", "modifierid", "");
		child = row(get(PATH), "code", "T11B");
		assertTrue(child.contains("class=\"flag\">1<"));
		assertEquals("法人单位不能删除", msg(post(PATH, "operant", "3", "id", id)));
		// The modifierid posted here is the one the refreshed row holds after the previous flag
		// change.
		post("/sys/base/agency/Agency_doSetAgency.do", "id", id, "flag", "1", "modifierid", field(child, "modifierid"));
		child = row(get(PATH), "code", "T11B");
		assertTrue(child.contains("class=\"flag\">0<"));
		assertEquals("不能审核自己最后修改的记录", msg(post("/sys/base/agency/Agency_doSetAgency.do", "id", id, "flag", "0", "modifierid", field(child, "modifierid"))));
		post(PATH, "operant", "3", "id", id);
		assertNull(row(get(PATH), "code", "T11B"));
	}

	public void testDeleteGoesThroughTheCheckForSubAgencies() throws Exception {
		loginAsAdmin();
		post(PATH, "operant", "1", "id", "", "parent", "", "status", "1", "flag", "0", "code", "T23A", "name", "T23总", "multiorgtype", "1");
		String level = row(get(PATH), "code", "T23A").replaceAll("(?s).*class=\"orglevelcode\">(\\d+)<.*", "$1");
		post(PATH, "operant", "1", "id", "", "parent", level, "status", "1", "flag", "0", "code", "T23B", "name", "T23分", "multiorgtype", "1");
		String list = get(PATH);
		String parent = row(list, "code", "T23A"), child = row(list, "code", "T23B");
		assertTrue(parent, parent.contains("action=\"/sys/base/agency/Agency_judgeDelete.do\""));

		// Asking to delete T23A, which has a child, must bring a refusal with no Delete button.
		// Asking for the child instead gives a form that posts to Agency.do with the child's own
		// id.
		String asked = post("/sys/base/agency/Agency_judgeDelete.do", "id", level, "delete", field(parent, "id"));
		assertTrue(asked, asked.contains("class=\"refused\"") && !asked.contains("value=\"Delete\""));
		asked = post("/sys/base/agency/Agency_judgeDelete.do", "id", level + "0001", "delete", field(child, "id"));
		assertEquals(field(child, "id"), field(asked, "id"));
		assertTrue(asked, asked.contains("action=\"/sys/base/agency/Agency.do\""));
		// The delete uses the operant and id carried by the confirmation form, as a browser
		// submitting that form would.
		post(PATH, "operant", field(asked, "operant"), "id", field(asked, "id"));
		assertNull(row(get(PATH), "code", "T23B"));
		assertNotNull(row(get(PATH), "code", "T23A"));
	}

	public void testRepeatedImportIsRefusedAndStoresNothing() throws Exception {
		loginAsAdmin();
		// Column 0 holds the name, 1 the code and 12 the level code, for example 9931 for T23I1.
		byte[] file = xls(cells(23, 0, "机构名称", 1, "机构编码"), cells(23, 0, "T23导入一", 1, "T23I1", 12, "9931"), cells(23, 0, "T23导入二", 1, "T23I2", 12, "9932"));
		upload("/sys/base/agency/Agency_importAgency.do", file);
		// The second upload of the same file must be refused, and the list must still show T23I1
		// only once.
		assertEquals("机构不可重复导入", msg(upload("/sys/base/agency/Agency_importAgency.do", file)));
		assertEquals(1, get(PATH).split("class=\"code\">T23I1<", -1).length - 1);
	}

	public void testImportTwoAgenciesAndRefuseAnEmptyCode() throws Exception {
		loginAsAdmin();
		String[] header = cells(23, 0, "机构名称", 1, "机构编码");
		upload("/sys/base/agency/Agency_importAgency.do", xls(header, cells(23, 0, "T11导入一", 1, "T11I1", 12, "9901"), cells(23, 0, "T11导入二", 1, "T11I2", 12, "9902")));
		String list = get(PATH);
		assertTrue(row(list, "code", "T11I1").contains("class=\"name\">T11导入一<"));
		assertTrue(row(list, "code", "T11I2").contains("class=\"orglevelcode\">9902<"));

		String page = upload("/sys/base/agency/Agency_importAgency.do", xls(header, cells(23, 0, "T11导入三", 1, "T11I3"), cells(23, 0, "T11导入四", 1, "")));
		// The error names row 3, since the header is row 1. T11I3 on row 2 must not be stored
		// either, so one bad row stops the whole file.
		assertEquals("第3行：机构编码不可为空", msg(page));
		assertNull(row(get(PATH), "code", "T11I3"));
	}
}
