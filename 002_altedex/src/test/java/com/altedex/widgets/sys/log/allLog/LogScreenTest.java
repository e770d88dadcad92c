/*
 * Drives the business-log screen over HTTP as the administrator, whom the IOTestSupport setUp logs
 * in. It inserts two rows for users T10U1 and T10U2, checks the date-filtered list and edits one
 * row. It then backs up and purges logs up to 2020-03-05 and reads the Excel export with jxl. Each
 * step depends on the rows the step before left, so the order of the steps matters.
 */
package com.altedex.widgets.sys.log.allLog;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.widgets.sys.io.IOTestSupport;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Sheet;
import jxl.Workbook;

/**
 * The business log through the running program: query, edit, back up to history, purge, export.
 */
public class LogScreenTest extends IOTestSupport {

	/**
	 * The user filter and the March date range narrow the list to the rows this test inserts, and
	 * pageSize=100 keeps them on one page.
	 */
	private static final String LIST = "/sys/log/allLog/Log.do?user=T10U&sdate=2020-03-01&edate=2020-03-31&pageSize=100";

	public void testQueryEditBackUpPurgeAndExport() throws Exception {
		post("/sys/log/allLog/Log.do", "operant", "insert", "username", "T10U1", "modtime", "2020-03-05 10:00:00", "businesstype", "登录", "message", "一");
		post("/sys/log/allLog/Log.do", "operant", "insert", "username", "T10U2", "modtime", "2020-03-06 11:00:00", "businesstype", "登录", "message", "二");
		String list = get(LIST);
		assertTrue(list.contains("<td class=\"modtime\">2020-03-05 10:00:00</td>"));
		assertTrue("the forms' labels", list.contains("<h3>备份、清除、导出"));
		// With the end date moved to 2020-03-05 the row of 2020-03-06 must drop out of the list.
		assertFalse(get(LIST.replace("edate=2020-03-31", "edate=2020-03-05")).contains("T10U2"));
		// The search starts at T10U2, so the first edit link found follows that name and gives the
		// id the update needs.
		Matcher id = Pattern.compile("edit=(\\w+)\">[^<]*</a>").matcher(list.substring(list.indexOf("T10U2")));
		assertTrue(id.find());
		post("/sys/log/allLog/Log.do", "operant", "update", "id", id.group(1), "username", "T10U2", "modtime", "2020-03-06 11:00:00", "message", "二改");
		assertTrue(get(LIST).contains("<td class=\"message\">二改</td>"));

		post("/sys/log/allLog/Log_backupDBLog.do", "backupDate", "2020-03-05");
		// The backup up to 2020-03-05 copies T10U1 (05 10:00) into the history table, while T10U2
		// of the 6th falls after the cut, so the count is 1.
		assertEquals(1, DbUtils.selectInteger("select count(*) from SYS_BUSINESS_HIS_LOG where USERNAME like 'T10U%'", "1"));
		assertTrue(post("/sys/log/allLog/Log_backupDBLog.do", "backupDate", "2020-03-05").contains("2020-03-05 23:59:59之前的日志已经备份过"));
		// Clearing up to the same date removes T10U1 from the live list and keeps T10U2.
		post("/sys/log/allLog/Log_clearLog.do", "clearDate", "2020-03-05");
		list = get(LIST);
		assertFalse(list.contains("T10U1"));
		assertTrue(list.contains("T10U2"));

		Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(download("/sys/log/allLog/Log_expExcelLog.do?backupSdate=2020-03-01&backupEdate=2020-03-31"))).getSheet(0);
		// Row 0 holds the headers, and row 1 must be T10U2 with the edited message in column 4.
		assertEquals("用户名", sheet.getCell(0, 0).getContents());
		assertEquals("T10U2", sheet.getCell(0, 1).getContents());
		assertEquals("二改", sheet.getCell(4, 1).getContents());
	}
}
