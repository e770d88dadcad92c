/*
 * Drives the archive screens over HTTP as the administrator whom FileTestSupport logs in. The
 * helpers create a strategy and a catalogue through their forms and scrape the generated id or
 * level code back out of the list pages. Most tests chain them: strategy, then a catalogue using
 * it, then plan generation, then uploads into a plan and downloads from it. Names carry a T13, T23
 * or T28 prefix so a test can pick its own rows out of the shared lists.
 */
package com.altedex.widgets.file;

import com.altedex.core2.dao.database.DbUtils;

import java.util.Arrays;

/**
 * The archive screens through the running program: catalogue tree, its permissions, collection strategies,
 * catalogue plans, the upload and download lists and the upload servlet.
 */
public class FileArchiveTest extends FileTestSupport {

	private static final String MENU = "/file/menu/Menu.do";

	private static final String STRATEGY = "/file/strategy/Strategy.do";

	private static final String PLAN = "/file/plan/PlanQuery.do";

	/** a daily strategy of this name (at most maxKb per file) and its id */
	private String strategy(String name, String maxKb) throws Exception {
		// tact_time 1 is the daily kind, and file_length is the per-file limit in kilobytes that
		// the upload tests later hit.
		post(STRATEGY, "operant", "insert", "id", "", "tact_name", name, "tact_type", "doc", "tact_time", "1", "tact_month", "",
				"tact_days", "", "start_date", "2024-01-01", "file_length", maxKb, "tact_notice", "");
		// The id comes from the edit link in the query result, matched against the exact name up
		// to the next '&', so a name must not contain regex metacharacters.
		return find(get("/file/strategy/Strategy_query.do?queryTactName=" + name), "form.jsp\\?id=(\\w+)&tact_name=" + name + "&");
	}

	/** a catalogue under parent kept by the administrator with this strategy, and its level code */
	private String catalogue(String name, String parent, String tactId) throws Exception {
		// An empty code leaves the level code to the screen, and U9999 becomes the catalogue's
		// custodian.
		post(MENU, "operant", "insert", "id", "", "code", "", "name", name, "parent", parent, "user_id", "U9999", "tact_id", tactId, "describe", "");
		// pageSize 1000 puts the new row on the one returned page. The pattern allows the &nbsp;
		// indentation of nested rows and captures the code cell just before the name cell.
		return find(get(MENU + "?pageSize=1000"), "<td class=\"code\">(\\d+)</td>\\s*<td class=\"name\">(?:&nbsp;)*" + name + "</td>");
	}

	public void testCatalogueTree() throws Exception {
		String tact = strategy("T13Tree", "");
		String top = catalogue("T13Top", "", tact);
		String child = catalogue("T13Child", top, tact);
		// A child's level code is its parent's code plus a four-digit sequence, so the first child
		// of 0003 is 00030001.
		assertEquals(top + "0001", child);
		String list = get(MENU + "?pageSize=1000");
		// (?s) lets .* cross line breaks; the child's row must show its parent's name and then its
		// strategy's name.
		assertTrue(list, list.matches("(?s).*T13Child</td>\\s*<td class=\"fname\">T13Top</td>\\s*<td class=\"tact_name\">T13Tree</td>.*"));

		// A second catalogue with the same name under the same parent is refused with the
		// duplicate-name message, and a parent that still has children cannot be deleted.
		String page = post(MENU, "operant", "insert", "name", "T13Child", "parent", top, "user_id", "U9999", "tact_id", tact);
		assertTrue(page, page.contains("同一级中目录名称重复"));
		assertTrue(post(MENU, "operant", "delete", "code", top).contains("此节点有子节点不能删除"));

		// The update is keyed on the child's code; only the name changes, and the parent and
		// strategy stay as they were.
		post(MENU, "operant", "update", "code", child, "name", "T13Renamed", "parent", top, "user_id", "U9999", "tact_id", tact);
		list = get("/file/menu/Menu_query.do?queryTactName=T13Tree");
		assertTrue(list, list.contains("T13Renamed") && list.contains("T13Top") && !list.contains("T13Child"));

		// The child goes first because its parent refuses deletion while it has children.
		post(MENU, "operant", "delete", "code", child);
		post(MENU, "operant", "delete", "code", top);
		assertFalse(get("/file/menu/Menu_query.do?queryTactName=T13Tree").contains("T13Top"));
	}

	public void testCataloguePermissions() throws Exception {
		String code = catalogue("T13Rights", "", "");
		String page = get("/file/menu/MenuPrivilege.do?bh=" + code + "&flag=1&user_id=U9999");
		// Before any grants are saved, the custodian's write box is already checked and disabled.
		assertTrue(page, page.contains("name=\"type1_WRITE\" value=\"U9999\" checked disabled"));

		// Each typeId names a grant kind. The field named after the kind carries the grantee, and
		// kind_READ or kind_WRITE carries the rights: U1001 reads under type1, D01 writes under
		// type2, and 002 reads under type3.
		post("/file/menu/MenuPrivilegeSave.do", "menuid", code, "user_id", "U9999", "typeId", "type1", "typeId", "type2", "typeId", "type3",
				"type1", "U1001", "type1_READ", "U1001", "type2", "D01", "type2_WRITE", "D01", "type3", "002", "type3_READ", "002");
		page = get("/file/menu/MenuPrivilege.do?bh=" + code + "&flag=1&user_id=U9999");
		assertTrue(page.contains("name=\"type1_READ\" value=\"U1001\" checked/>"));
		// U1001 was sent only a read right, so its write box comes back unchecked.
		assertTrue(page.contains("name=\"type1_WRITE\" value=\"U1001\" />"));
		assertTrue(page.contains("name=\"type2_WRITE\" value=\"D01\" checked/>"));
		assertTrue(page.contains("name=\"type3_READ\" value=\"002\" checked/>"));
		// Saving a grant list that leaves out U9999 does not take away the custodian's disabled
		// write right.
		assertTrue("the custodian keeps his rights", page.contains("name=\"type1_WRITE\" value=\"U9999\" checked disabled"));
	}

	public void testStrategies() throws Exception {
		String id = strategy("T13Strategy", "50");
		String list = get(STRATEGY + "?pageSize=1000");
		assertTrue(list.contains("<td class=\"tact_name\">T13Strategy</td>"));
		// tact_time 3 together with tact_days 5 is listed as monthly.
		post(STRATEGY, "operant", "update", "id", id, "tact_name", "T13Monthly", "tact_time", "3", "tact_days", "5");
		list = get("/file/strategy/Strategy_query.do?queryTactName=T13Monthly");
		assertTrue(list, list.matches("(?s).*T13Monthly</td>\\s*<td>doc</td>\\s*<td class=\"tact_time\">monthly</td>.*"));
		post(STRATEGY, "operant", "delete", "id", id);
		assertFalse(get(STRATEGY + "?pageSize=1000").contains("T13Monthly"));
	}

	public void testPlans() throws Exception {
		String code = catalogue("T13Plans", "", strategy("T13PlanDaily", ""));
		// selectMenu pre-fills the plan form with the catalogue code and its strategy id, and the
		// insert below reuses that id.
		String form = get("/file/plan/PlanQuery_selectMenu.do?tact_code=" + code);
		assertTrue(form, form.contains("name=\"cata_id\" value=\"" + code + "\""));
		// The hand-made plan lies outside the days that get generated next, so the later range
		// query finds only it.
		post(PLAN, "operant", "insert", "cata_id", code, "tact_id", find(form, "name=\"tact_id\" value=\"(\\w+)\""), "user_id", "U9999",
				"inner_tact", "1", "inner_plan", "1", "plan_name", "T13Hand", "plan_date", "2024-05-20", "plan_desc", "");

		String list = post("/file/plan/PlanQuery_doGenerate.do", "operant", "generate", "menuId", code, "startDate", "2024-05-01", "endDate", "2024-05-03");
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of plan rows: three days give three plans.
		assertEquals(3, list.split("<tr class=\"plan\">", -1).length - 1);
		// A generated plan is named after the catalogue name, then the day, then a fixed suffix.
		assertTrue(list.contains("<td class=\"plan_name\">T13Plans2024-05-02计划</td>"));
		list = post("/file/plan/PlanQuery_doGenerate.do", "operant", "generate", "menuId", code, "startDate", "2024-05-01", "endDate", "2024-05-03");
		// Generating the same range a second time must leave exactly the same three rows.
		assertEquals("generating again adds none", 3, list.split("<tr class=\"plan\">", -1).length - 1);

		// This range holds only the hand-made plan, so the first detail link belongs to it.
		list = get(PLAN + "?menuId=" + code + "&startDate=2024-05-10&endDate=2024-05-31");
		String id = find(list, "PlanQuery_SelectDetail.do\\?id=(\\w+)");
		assertTrue(get("/file/plan/PlanQuery_SelectDetail.do?id=" + id).contains("value=\"T13Hand\""));
		post(PLAN, "operant", "update", "id", id, "menuId", code, "plan_name", "T13Moved", "plan_date", "2024-06-01", "plan_desc", "");
		// After the plan moves out of the range no T13 row is left in it, while empty start and
		// end dates list every plan of the catalogue.
		assertFalse(get(PLAN + "?menuId=" + code + "&startDate=2024-05-10&endDate=2024-05-31").contains("T13"));
		assertTrue(get(PLAN + "?menuId=" + code + "&startDate=&endDate=").contains("<td class=\"plan_date\">2024-06-01</td>"));
		post(PLAN, "operant", "delete", "id", id, "menuId", code);
		assertFalse(get(PLAN + "?menuId=" + code + "&startDate=&endDate=").contains("T13Moved"));
	}

	public void testYearlyPlanOnTheFirstDayAsked() throws Exception {
		// tact_time 5 with tact_month 5 and tact_days 1 makes a yearly strategy; it is posted
		// inline because strategy() always sends tact_time 1.
		post(STRATEGY, "operant", "insert", "id", "", "tact_name", "T28Yearly", "tact_type", "doc", "tact_time", "5", "tact_month", "5",
				"tact_days", "1", "start_date", "2024-01-01", "file_length", "", "tact_notice", "");
		String code = catalogue("T28Year", "", find(get("/file/strategy/Strategy_query.do?queryTactName=T28Yearly"), "form.jsp\\?id=(\\w+)&tact_name=T28Yearly&"));
		String list = post("/file/plan/PlanQuery_doGenerate.do", "operant", "generate", "menuId", code, "startDate", "2024-05-01", "endDate", "2024-05-03");
		// The range starts on the strategy's month and day, and that first day must get a plan.
		assertTrue(list, list.contains("<td class=\"plan_name\">T28Year2024-05-01计划</td>"));
	}

	public void testFileWithoutExtensionListedWithoutTheUnderField() throws Exception {
		String code = catalogue("T28Files", "", strategy("T28FileDaily", "10"));
		post("/file/plan/PlanQuery_doGenerate.do", "operant", "generate", "menuId", code, "startDate", "2024-09-01", "endDate", "2024-09-01");
		// This query leaves out the under parameter, unlike the under=off queries of the other
		// upload tests.
		String query = "?menuID=" + code + "&startDate=&endDate=&fileDesc=&m_userid=U9999";
		String planId = find(get("/file/upload/FileUpload.do" + query), "flag=toAdd&menuID=" + code + "&planID=(\\w+)");
		String[] fields = { "planID", planId, "menuID", code, "innerTact", "1", "fileLength", "10", "creatDate", "2024-09-01", "inputUserID", "U9999", "inputOrgID", "0000", "fileDesc", "" };
		// A client file name with no dot is stored in CLIENTFILENAME unchanged, and the download
		// returns the same bytes.
		assertTrue(upload("/uploadServlet?flag=add&menuID=" + code, "t28readme", "no dot".getBytes("UTF-8"), fields).contains("<span class=\"version\">1</span>"));
		assertEquals("t28readme", DbUtils.selectValue("select CLIENTFILENAME from SYS_FILE_INFO where PLAN_ID = '" + planId + "'", "1"));
		String link = find(get("/file/download/FileDownload.do" + query), "href=\"(/uploadServlet\\?flag=download&PLAN_ID=" + planId + "[^\"]*)\">t28readme</a>");
		// The href escapes '&' as &amp;, which is undone before the request.
		assertEquals("no dot", new String(download(link.replace("&amp;", "&")), "UTF-8"));
	}

	public void testFileUploadedIntoAPlanIsListedAndDownloads() throws Exception {
		String code = catalogue("T13Files", "", strategy("T13FileDaily", "10"));
		post("/file/plan/PlanQuery_doGenerate.do", "operant", "generate", "menuId", code, "startDate", "2024-07-01", "endDate", "2024-07-01");
		String query = "?menuID=" + code + "&startDate=&endDate=&under=off&fileDesc=&m_userid=U9999";
		String list = get("/file/upload/FileUpload.do" + query);
		// The custodian sees write as true on the plan's row.
		assertTrue(list, list.contains("<span class=\"write\">true</span>"));
		String planId = find(list, "flag=toAdd&menuID=" + code + "&planID=(\\w+)");
		assertTrue(get("/uploadServlet?flag=toAdd&menuID=" + code + "&planID=" + planId + "&fileLength=10&innerTact=1").contains("name=\"planID\" value=\"" + planId + "\""));

		// 3000 bytes is under the 10 KB limit; the second upload into the same plan becomes
		// version 2.
		byte[] first = new byte[3000], second = "second version".getBytes("UTF-8");
		Arrays.fill(first, (byte) 7);
		String[] fields = { "planID", planId, "menuID", code, "innerTact", "1", "fileLength", "10", "creatDate", "2024-07-01", "inputUserID", "U9999", "inputOrgID", "0000", "fileDesc", "T13Desc" };
		assertTrue(upload("/uploadServlet?flag=add&menuID=" + code, "t13a.bin", first, fields).contains("<span class=\"version\">1</span>"));
		assertTrue(upload("/uploadServlet?flag=add&menuID=" + code, "t13b.txt", second, fields).contains("<span class=\"version\">2</span>"));

		list = get("/file/download/FileDownload.do" + query);
		String link = find(list, "href=\"(/uploadServlet\\?flag=download&PLAN_ID=" + planId + "[^\"]*)\">t13b.txt</a>");
		assertTrue(Arrays.equals(second, download(link.replace("&amp;", "&"))));
		// The history page lists both versions, although only the latest is linked for download.
		String history = get("/uploadServlet?flag=hisFile&menuID=" + code + "&planID=" + planId);
		assertTrue(history.contains("t13a.bin") && history.contains("t13b.txt"));

		// addOut uploads without a plan id and with innerTact 2. It starts its own version count
		// at 1 and is listed under a plan named with the catalogue, a day and an out-of-plan
		// suffix.
		assertTrue(upload("/uploadServlet?flag=addOut&menuID=" + code, "t13c.txt", second, "menuID", code, "innerTact", "2", "fileLength", "10",
				"creatDate", "2024-07-02", "inputUserID", "U9999", "inputOrgID", "0000", "fileDesc", "").contains("<span class=\"version\">1</span>"));
		list = get("/file/upload/FileUpload.do" + query);
		assertTrue(list, list.matches("(?s).*T13Files\\d{4}-\\d\\d-\\d\\d计划外上传</td>.*t13c.txt.*"));
	}

	public void testDownloadGivesTheTenthVersion() throws Exception {
		String code = catalogue("T23Versions", "", strategy("T23VersionDaily", "10"));
		post("/file/plan/PlanQuery_doGenerate.do", "operant", "generate", "menuId", code, "startDate", "2024-08-01", "endDate", "2024-08-01");
		String query = "?menuID=" + code + "&startDate=&endDate=&under=off&fileDesc=&m_userid=U9999";
		String planId = find(get("/file/upload/FileUpload.do" + query), "flag=toAdd&menuID=" + code + "&planID=(\\w+)");
		String[] fields = { "planID", planId, "menuID", code, "innerTact", "1", "fileLength", "10", "creatDate", "2024-08-01", "inputUserID", "U9999", "inputOrgID", "0000", "fileDesc", "" };
		// Each upload into the one plan must report the next version number, 1 through 10.
		for (int version = 1; version <= 10; version++)
			assertTrue(upload("/uploadServlet?flag=add&menuID=" + code, "t23v" + version + ".txt", ("version " + version).getBytes("UTF-8"), fields)
					.contains("<span class=\"version\">" + version + "</span>"));
		// The download list must link the tenth file, and its bytes read "version 10".
		String link = find(get("/file/download/FileDownload.do" + query), "href=\"(/uploadServlet\\?flag=download&PLAN_ID=" + planId + "[^\"]*)\">t23v10.txt</a>");
		assertEquals("version 10", new String(download(link.replace("&amp;", "&")), "UTF-8"));
	}

	public void testTooLargeFileIsRefused() throws Exception {
		String code = catalogue("T13Large", "", strategy("T13Small", "1"));
		// 2048 bytes against a 1 KB limit, sent both in the query and in the form, is refused with
		// a message naming 1K, and the file is not listed afterwards.
		String page = upload("/uploadServlet?flag=addOut&menuID=" + code + "&fileLength=1", "t13big.bin", new byte[2048], "menuID", code,
				"innerTact", "2", "fileLength", "1", "creatDate", "2024-07-02", "inputUserID", "U9999", "inputOrgID", "0000", "fileDesc", "");
		assertTrue(page, page.contains("文件长度过大，不能超过1K字节"));
		assertFalse(get("/file/upload/FileUpload.do?menuID=" + code + "&startDate=&endDate=&under=off&fileDesc=&m_userid=").contains("t13big"));
	}
}
