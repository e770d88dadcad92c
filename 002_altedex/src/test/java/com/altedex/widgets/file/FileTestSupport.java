/*
 * Logs in as the administrator after WebTestSupport's own setup and sends raw HTTP requests to
 * localhost on the shared port. Before each connection the shared cookies manager becomes the
 * default CookieHandler, so the login session goes along. upload builds a multipart body in
 * memory, download returns the response bytes, and find pulls the first regex group or fails the
 * test.
 */
package com.altedex.widgets.file;

import com.altedex.test.WebTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Logged in as the administrator; file uploads (multipart) and downloads (bytes) as a browser sends them.
 */
public abstract class FileTestSupport extends WebTestSupport {

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		loginAsAdmin();
	}

	/** fields: name, value, ...; then the file as the last part. Returns "<status>\n<body>". */
	protected String upload(String path, String fileName, byte[] content, String... fields) throws Exception {
		// nanoTime gives each call a different boundary string.
		String boundary = "----t13" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// fields are name/value pairs, so an odd count throws ArrayIndexOutOfBoundsException. Each
		// part is a boundary line, a Content-Disposition header, a blank line, the value and a
		// CRLF.
		for (int i = 0; i < fields.length; i += 2)
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		// The file is always the last part, under the field name "file", typed as octet-stream.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		// The CRLF ends the file content, and the boundary followed by "--" closes the body.
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection conn = open(path);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		// Status and body are joined by a newline, so callers can test startsWith("200") or search
		// the page text.
		return conn.getResponseCode() + "\n" + new String(read(conn), "UTF-8");
	}

	/** the bytes a GET returns */
	protected byte[] download(String path) throws Exception {
		HttpURLConnection conn = open(path);
		// Any status other than 200 fails the test before the body is read.
		assertEquals(200, conn.getResponseCode());
		return read(conn);
	}

	/** the first group of the pattern in the text */
	protected static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue(regex + " in " + text, m.find());
		return m.group(1);
	}

	private HttpURLConnection open(String path) throws Exception {
		// setDefault is JVM-wide; it is set on every open so each request uses whichever manager
		// the cookies field holds at that moment.
		CookieHandler.setDefault(cookies);
		return (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
	}

	private static byte[] read(HttpURLConnection conn) throws Exception {
		// Status 400 or higher is read from the error stream, so refused requests still return
		// their page. When that stream is null the loop stops at once and the result is empty.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream; the "> 0" test also stops on 0.
		for (int n; in != null && (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}
}
