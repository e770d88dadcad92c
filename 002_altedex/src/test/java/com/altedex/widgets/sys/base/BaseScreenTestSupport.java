package com.altedex.widgets.sys.base;

import com.altedex.test.WebTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * What the base data screen tests share: an .xls made from rows, its upload, reading rows and fields off a page, and
 * the log-out after each test.
 */
public abstract class BaseScreenTestSupport extends WebTestSupport {

	/** a one-sheet .xls of these rows (the first is the header) */
	protected static byte[] xls(String[]... rows) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook book = Workbook.createWorkbook(out);
		WritableSheet sheet = book.createSheet("data", 0);
		for (int r = 0; r < rows.length; r++)
			for (int c = 0; c < rows[r].length; c++)
				sheet.addCell(new Label(c, r, rows[r][c]));
		// The workbook has to be written and closed before out holds the finished file; bytes
		// taken earlier would not be a complete .xls.
		book.write();
		book.close();
		return out.toByteArray();
	}

	/** a row of width cells, the given ones set: column, value, column, value ... */
	protected static String[] cells(int width, Object... set) {
		String[] row = new String[width];
		// Cells that are not set hold empty text rather than null, so every column up to width
		// gets a cell in the sheet.
		java.util.Arrays.fill(row, "");
		// set must come in column and value pairs: an odd count fails on set[i + 1], and a column
		// at or past width fails too. For example, cells(3, 1, "x") gives {"", "x", ""}.
		for (int i = 0; i < set.length; i += 2)
			row[(Integer) set[i]] = (String) set[i + 1];
		return row;
	}

	/** posts the file as the multipart field "file", as the import page does */
	protected String upload(String path, byte[] file) throws Exception {
		// This makes the connection send the session cookies of the login, so the upload runs as
		// the logged-in user.
		CookieHandler.setDefault(cookies);
		// The boundary changes on every call, so it does not have to be chosen to fit the content
		// of the file.
		String boundary = "----toft" + System.nanoTime();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"data.xls\"\r\n"
				+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes("UTF-8"));
		out.write(file);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// A status of 400 or more sends its body through the error stream, which may be null; the
		// loop below allows for that.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		// The status comes first, then a newline, then the body, so callers test for success with
		// startsWith("200").
		return conn.getResponseCode() + "\n" + bytes.toString("UTF-8");
	}

	/** the table row (tr) that has the cell of this class and text; null when there is none */
	protected static String row(String page, String cls, String text) {
		int at = page.indexOf("class=\"" + cls + "\">" + text + "<");
		// The row runs from the last "<tr" before the cell up to the next "</tr>", which is not
		// included.
		return at < 0 ? null : page.substring(page.lastIndexOf("<tr", at), page.indexOf("</tr>", at));
	}

	/** the value of the first field of this name */
	protected static String field(String page, String name) {
		Matcher m = Pattern.compile("name=\"" + Pattern.quote(name) + "\" value=\"([^\"]*)\"").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	/** the address of the link with this text (under the context path /) */
	protected static String href(String page, String text) {
		Matcher m = Pattern.compile("href=\"([^\"]*)\">" + Pattern.quote(text) + "<").matcher(page);
		return m.find() ? m.group(1) : null;
	}

	/** the number of table rows of this class */
	protected static int count(String page, String cls) {
		// A limit of -1 keeps a trailing empty piece, so n matching rows always give n + 1 pieces.
		// For example, two rows give 3 pieces, and the count is 2.
		return page.split("<tr class=\"" + cls + "\"", -1).length - 1;
	}

	/** the message an action left (msg or errorMessage) */
	protected static String msg(String page) {
		Matcher m = Pattern.compile("class=\"(?:msg|errorMessage)\">([^<]+)<").matcher(page);
		// The result is an empty string rather than null when there is no message, so callers can
		// test its length.
		return m.find() ? m.group(1) : "";
	}

	/** logs out, so that the sessions of the tests do not fill the online-user limit */
	@Override
	protected void tearDown() throws Exception {
		get("/logout.do");
	}
}
