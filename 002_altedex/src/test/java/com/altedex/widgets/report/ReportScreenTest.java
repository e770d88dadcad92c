/*
 * Exercises the report catalogue tree, template upload, function-to-template configuration and
 * printing by function code over HTTP as the administrator. Catalogues are added through Main.do
 * and their numeric ids scraped from the returned tree by idOf. Templates go up through a
 * hand-built multipart request and land under TEMPLATES, and tearDown deletes the file names the
 * tests leave there. In the print tests, template uploads USERS as a print template in a fresh
 * catalogue, bind ties a function code to it, and FunctionPrint.do then renders it or offers a
 * choice.
 */
package com.altedex.widgets.report;

import com.altedex.test.WebTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reports through the running program, as the administrator: catalogues, template upload, the
 * function-template configuration and printing by function code through the report stand-in.
 */
public class ReportScreenTest extends WebTestSupport {

	/**
	 * The path is relative, so it resolves against the working directory, and the tests must run
	 * from the directory that holds 002_altedex.
	 */
	private static final File TEMPLATES = new File("002_altedex/src/main/webapp/toft/widgets/report/raqResource");

	/** a template with one data set: the user whose code is the request parameter usercode */
	private static final String USERS = "<report><param name=\"usercode\"/>"
			+ "<dataSet name=\"users\" sql=\"select CODE, NAME from SYS_USER where CODE=?\"><sqlParam expression=\"usercode\"/></dataSet></report>";

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		loginAsAdmin();
	}

	public void testCatalogueTree() throws Exception {
		// An empty parent with level 1 makes a top-level catalogue.
		String top = catalogue("R1目录", "", "1");
		post("/report/reportCenter/Main.do", "operant", "insert", "parent", top, "level", "2", "type", "0", "name", "R1子目录", "menutype", "1");
		String tree = get("/report/reportCenter/Main.do");
		// A child's id is its parent's id followed by four digits, starting at 0001; a parent with
		// id P gets P0001 as its first child.
		assertEquals(top + "0001", idOf(tree, "R1子目录"));
		post("/report/reportCenter/Main.do", "operant", "update", "id", top + "0001", "parent", top, "name", "R1改名", "menutype", "1");
		String detail = get("/report/reportCenter/Main_openCatalogDetail.do?id=" + top + "0001");
		assertTrue(detail, detail.contains("value=\"R1改名\""));
		// The delete answers with the refreshed tree, so the renamed child is gone while its
		// parent remains.
		tree = post("/report/reportCenter/Main.do", "operant", "delete", "id", top + "0001");
		assertFalse(tree, tree.contains("R1改名"));
		assertTrue(tree, tree.contains("R1目录"));
	}

	public void testUploadedTemplateAppearsInCatalogue() throws Exception {
		String catalogue = catalogue("R2目录", "", "1");
		// The detail page for a new entry offers "报表模板" as the default type.
		String page = get("/report/reportCenter/Report_openReportDetail.do?parent=" + catalogue + "&level=2");
		assertTrue(page, page.contains("value=\"报表模板\""));
		// Uploading a .raq file stores the template and returns the catalogue listing, from which
		// the new row's numeric id is taken.
		page = upload("/report/reportCenter/Report_insert.do?parent=" + catalogue, "r14upload.raq", USERS, "operant", "insert", "parent",
				catalogue, "level", "2", "code", "R14UP", "name", "用户表", "type", "4", "menutype", "报表模板", "url",
				"/report/reportCenter/Main_preview.do?raq=r14upload.raq");
		Matcher id = Pattern.compile("<td>(\\d+)</td>\\s*<td class=\"code\">R14UP</td>").matcher(page);
		assertTrue(page, id.find() && page.contains("用户表"));
		assertTrue(new File(TEMPLATES, "r14upload.raq").isFile());
		page = get("/report/reportCenter/Main_previewTree.do");
		assertTrue(page, page.contains("R14UP"));
		page = get("/report/reportCenter/Main_preview.do?raq=r14upload.raq&usercode=9999");
		// The preview binds usercode 9999 into the template's query and shows the matching user's
		// name row.
		assertTrue(page, page.contains("<td>系统管理员</td>"));

		// A second upload under the same code is refused with "报表编码已存在".
		page = upload("/report/reportCenter/Report_insert.do?parent=" + catalogue, "r14again.raq", USERS, "operant", "insert", "parent",
				catalogue, "code", "R14UP", "name", "again", "type", "4", "menutype", "报表模板", "url", "/x?raq=r14again.raq");
		assertTrue(page, page.contains("报表编码已存在"));

		// The delete is given the url, and the template file named in its raq parameter is removed
		// with the record.
		page = post("/report/reportCenter/Report.do", "operant", "delete", "id", id.group(1), "parent", catalogue, "url",
				"/report/reportCenter/Main_preview.do?raq=r14upload.raq");
		assertFalse(page, page.contains("R14UP"));
		assertFalse(new File(TEMPLATES, "r14upload.raq").exists());
	}

	public void testTemplateWhoseAddressHasNoParametersIsDeleted() throws Exception {
		String catalogue = catalogue("R28目录", "", "1");
		// No file is sent, and the url has no query string, so the delete must not depend on a raq
		// parameter.
		String page = upload("/report/reportCenter/Report_insert.do?parent=" + catalogue, "", "", "operant", "insert", "parent", catalogue,
				"level", "2", "code", "R28NOQ", "name", "外部", "type", "4", "menutype", "报表模板", "url", "/report/reportCenter/Main_previewTree.do");
		Matcher id = Pattern.compile("<td>(\\d+)</td>\\s*<td class=\"code\">R28NOQ</td>").matcher(page);
		assertTrue(page, id.find());
		post("/report/reportCenter/Report.do", "operant", "delete", "id", id.group(1), "parent", catalogue, "url", "/report/reportCenter/Main_previewTree.do");
		page = get("/report/reportCenter/Main_doQuery.do?parent=" + catalogue);
		// The status code leads the response, so startsWith("200") means the query page itself did
		// not fail.
		assertTrue(page, page.startsWith("200") && !page.contains("R28NOQ"));
	}

	public void testOnlyTemplateFilesAreWritten() throws Exception {
		String catalogue = catalogue("R30目录", "", "1");
		// Only the .raq upload is written under TEMPLATES; the .txt upload leaves no file.
		upload("/report/reportCenter/Report_insert.do?parent=" + catalogue, "r30notes.txt", "notes", "operant", "insert", "parent", catalogue,
				"level", "2", "code", "R30TXT", "name", "notes", "type", "4", "menutype", "报表模板", "url", "/report/reportCenter/Main_preview.do?raq=r30notes.txt");
		assertFalse(new File(TEMPLATES, "r30notes.txt").exists());
		upload("/report/reportCenter/Report_insert.do?parent=" + catalogue, "r30users.raq", USERS, "operant", "insert", "parent", catalogue,
				"level", "2", "code", "R30RAQ", "name", "users", "type", "4", "menutype", "报表模板", "url", "/report/reportCenter/Main_preview.do?raq=r30users.raq");
		assertTrue(new File(TEMPLATES, "r30users.raq").isFile());
	}

	public void testFunctionTemplateConfiguration() throws Exception {
		post("/report/reportConfig/Configuration.do", "operant", "insert", "function_code", "F14C", "function_name", "凭证", "template_code",
				"T14C", "status", "1", "flag", "1");
		// A second configuration for the same function code is refused with "编码F14C已存在".
		String page = post("/report/reportConfig/Configuration.do", "operant", "insert", "function_code", "F14C", "template_code", "T14C");
		assertTrue(page, page.contains("编码F14C已存在"));
		// The list is filtered by function name in UTF-8 URL encoding, and each row carries its id
		// in a hidden id field.
		page = get("/report/reportConfig/Configuration.do?fun_name=%E5%87%AD%E8%AF%81");
		Matcher id = Pattern.compile("name=\"id\" value=\"(\\w+)\"").matcher(page);
		assertTrue(page, page.contains("F14C") && id.find());
		page = post("/report/reportConfig/Configuration.do", "operant", "delete", "id", id.group(1));
		assertFalse(page, page.contains("F14C"));
	}

	public void testPrintByFunctionCode() throws Exception {
		bind("F14P", template("R14P", "r14print.raq"));
		// The bound template runs with usercode 1001, so only that user's row appears and not the
		// administrator's.
		String page = get("/report/print/FunctionPrint.do?functionCode=F14P&usercode=1001");
		assertTrue(page, page.contains("<td>业务员</td>") && !page.contains("系统管理员"));
		page = get("/report/print/FunctionPrint.do?functionCode=F14NONE");
		// A function code with no enabled template produces the message naming that code.
		assertTrue(page, page.contains("功能代码F14NONE没有启用的打印模板"));
	}

	public void testPrintChoosesAmongTemplates() throws Exception {
		bind("F14M", template("R14M1", "r14m1.raq"));
		bind("F14M", template("R14M2", "r14m2.raq"));
		String page = get("/report/print/FunctionPrint.do?functionCode=F14M&usercode=9999");
		// With two templates bound to one function code, the page lists both for choosing instead
		// of printing.
		assertTrue(page, page.contains("R14M1") && page.contains("R14M2"));
		// The choose command prints the template picked by its url, here r14m2.raq for user 9999.
		page = post("/report/print/FunctionPrint.do", "command", "choose", "reporturl", "/report/reportCenter/Main_preview.do?raq=r14m2.raq",
				"functionCode", "F14M", "usercode", "9999");
		assertTrue(page, page.contains("r14m2.raq") && page.contains("<td>系统管理员</td>"));
	}

	@Override
	protected void tearDown() throws Exception {
		// These files are removed after every test even when it failed. r14upload.raq is not
		// listed because its own test deletes it through the screen.
		for (String name : new String[] { "r14print.raq", "r14m1.raq", "r14m2.raq", "r14again.raq", "r30notes.txt", "r30users.raq" })
			new File(TEMPLATES, name).delete();
		super.tearDown();
	}

	/** adds a catalogue and returns its id */
	private String catalogue(String name, String parent, String menutype) throws Exception {
		// Always level 1; the parent and menu type are passed through as given.
		String tree = post("/report/reportCenter/Main.do", "operant", "insert", "parent", parent, "level", "1", "type", "0", "name", name,
				"menutype", menutype);
		return idOf(tree, name);
	}

	/** uploads the users template as a print template into a new catalogue and returns its code */
	private String template(String code, String file) throws Exception {
		// Each print template gets its own catalogue, with menu type "2" and report type "32".
		String catalogue = catalogue(code + "目录", "", "2");
		String page = upload("/report/reportCenter/Report_insert.do?parent=" + catalogue, file, USERS, "operant", "insert", "parent", catalogue,
				"code", code, "name", code, "type", "32", "menutype", "打印模板", "url", "/report/reportCenter/Main_preview.do?raq=" + file);
		assertTrue(page, page.contains(code));
		return code;
	}

	/**
	 * Status "1" and flag "1" are what testFunctionTemplateConfiguration uses; a binding without
	 * them would not count as enabled.
	 */
	private void bind(String functionCode, String templateCode) throws Exception {
		post("/report/reportConfig/Configuration.do", "operant", "insert", "function_code", functionCode, "template_code", templateCode, "status",
				"1", "flag", "1");
	}

	private static String idOf(String tree, String name) {
		// The name cell may be indented with &nbsp; for nested catalogues, and group 1 is the
		// numeric id in the cell before it.
		Matcher m = Pattern.compile("<td>(\\d+)</td>\\s*<td class=\"name\">(?:&nbsp;)*<a [^>]*>" + name + "</a>").matcher(tree);
		assertTrue(tree, m.find());
		return m.group(1);
	}

	/** posts the fields (name, value, ...) and the file as multipart/form-data */
	private String upload(String path, String fileName, String file, String... fields) throws Exception {
		// The shared cookie store makes HttpURLConnection send this test's session, so the upload
		// runs as the logged-in administrator.
		CookieHandler.setDefault(cookies);
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// The boundary includes nanoTime so it is unlikely to occur inside the field values or
		// file content.
		String boundary = "----report" + System.nanoTime();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		// Fields come as name/value pairs; an odd count reads past the array and throws.
		for (int i = 0; i < fields.length; i += 2)
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		// The file part comes last and is followed by the closing boundary with its trailing "--".
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n" + file
				+ "\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// For status 400 and above, getInputStream throws, so the error body is read from
		// getErrorStream instead.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		// The status code, a newline, then the UTF-8 body: the same shape the tests check with
		// startsWith("200").
		return conn.getResponseCode() + "\n" + bytes.toString("UTF-8");
	}
}
