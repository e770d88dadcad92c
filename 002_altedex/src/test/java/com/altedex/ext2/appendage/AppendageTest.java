package com.altedex.ext2.appendage;

import com.altedex.widgets.file.FileTestSupport;

import java.io.File;
import java.util.Arrays;

/**
 * Attachments through the running program: added to a plan through the attachment servlet, listed by the
 * attachment tag on the plan's page, downloaded, deleted.
 */
public class AppendageTest extends FileTestSupport {

	public void testAttachmentIsListedDownloadsAndIsGoneAfterDelete() throws Exception {
		post("/file/plan/PlanQuery.do", "operant", "insert", "cata_id", "T13A", "plan_name", "T13Attach", "plan_date", "2024-08-01");
		String planId = find(get("/file/plan/PlanQuery.do?menuId=T13A&startDate=&endDate="), "PlanQuery_SelectDetail.do\\?id=(\\w+)");
		String detail = "/file/plan/PlanQuery_SelectDetail.do?id=" + planId;

		byte[] content = "T13 attachment\n\u0000\u0001".getBytes("UTF-8");
		String saved = upload("/appendageServlet?flag=add", "t13note.txt", content, "busId", "SYS_FILE_PLAN", "billId", planId,
				"appageType", "0", "path", "SYS_FILE_PLAN", "description", "T13Scan", "remark", "");
		assertTrue(saved, saved.contains("<span class=\"old_name\">t13note.txt</span>"));

		String page = get(detail);
		assertTrue(page, page.contains("T13Scan(\\u003ca href=\\\"/appendageServlet?orderId=1&billId=" + planId));
		String link = find(page, "href=\\\\\"(/appendageServlet\\?orderId=1[^\\\\]*)\\\\\"");
		assertTrue(Arrays.equals(content, download(link)));

		String path = find(link, "&path=([^&]*)"), file = find(link, "&file=([^&]*)");
		assertEquals("200\nsuccess:", get("/appendageServlet?flag=delete&busId=SYS_FILE_PLAN&billId=" + planId + "&orderId=1&path=" + path + "&fileName=" + file));
		assertFalse(get(detail).contains("T13Scan"));
		assertFalse(new File("target/appendage/SYS_FILE_PLAN/" + file).exists());
	}

	public void testChangedTitleAndRemarkWithQuotesAreSaved() throws Exception {
		post("/file/plan/PlanQuery.do", "operant", "insert", "cata_id", "T30A", "plan_name", "T30Attach", "plan_date", "2024-08-01");
		String planId = find(get("/file/plan/PlanQuery.do?menuId=T30A&startDate=&endDate="), "PlanQuery_SelectDetail.do\\?id=(\\w+)");
		String list = "/appendageServlet?flag=query&busId=SYS_FILE_PLAN&billId=" + planId;
		upload("/appendageServlet?flag=add", "t30first.txt", "first".getBytes("UTF-8"), "busId", "SYS_FILE_PLAN", "billId", planId,
				"appageType", "0", "path", "SYS_FILE_PLAN", "description", "T30Scan", "remark", "");
		String file = find(get(list), "&file=(t30first\\w*\\.txt)");
		try {
			upload("/appendageServlet?flag=update", "t30second.txt", "second".getBytes("UTF-8"), "busId", "SYS_FILE_PLAN", "billId", planId,
					"orderId", "1", "appageType", "0", "path", "SYS_FILE_PLAN", "fileName", file, "description", "O'Brien's scan", "remark", "Jo's copy");
			String page = get(list);
			assertTrue(page, page.contains("<td>O'Brien's scan</td>") && page.contains("<td>Jo's copy</td>") && page.contains(">t30second.txt</a>"));
			assertEquals("second", new String(download(find(page, "href=\"(/appendageServlet\\?flag=download[^\"]*)\"")), "UTF-8"));
		} finally {
			get("/appendageServlet?flag=delete&busId=SYS_FILE_PLAN&billId=" + planId + "&orderId=1&path=&fileName=");
			for (File left : new File("target/appendage/SYS_FILE_PLAN").listFiles())
				if (left.getName().startsWith("t30"))
					left.delete();
		}
		assertFalse(get(list).contains("class=\"attachment\""));
	}
}
