package com.altedex.widgets.sys.io;

import com.altedex.test.WebTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Logged in as the administrator; requests whose answer or body is a file: a download as bytes, an upload as
 * multipart/form-data.
 */
public abstract class IOTestSupport extends WebTestSupport {

	/** every test works as the administrator */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		loginAsAdmin();
	}

	/** content type of the last download */
	protected String contentType;

	/**
	 * Fails the test unless the answer is 200. The returned bytes are the whole body.
	 */
	protected byte[] download(String path) throws Exception {
		return read(open(path));
	}

	/** posts the fields (name, value, ...) and the file as the part "file" */
	protected byte[] upload(String path, byte[] file, String... fields) throws Exception {
		HttpURLConnection conn = open(path);
		// The boundary changes with each call: "----io" followed by the nanosecond clock.
		String boundary = "----io" + System.nanoTime();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		// fields are name/value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
		// missing value.
		for (int i = 0; i < fields.length; i += 2)
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"upload.xls\"\r\n"
				+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes("UTF-8"));
		out.write(file);
		// The CRLF before the closing delimiter belongs to the delimiter, so the server receives
		// exactly the bytes of file.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		// The body must be complete before read asks for the response code.
		out.close();
		return read(conn);
	}

	private HttpURLConnection open(String path) throws Exception {
		// HttpURLConnection uses the JVM-wide default CookieHandler. Setting it at each open keeps
		// this request on cookies, even if something else replaced the default.
		CookieHandler.setDefault(cookies);
		return (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
	}

	private byte[] read(HttpURLConnection conn) throws Exception {
		// This is checked first because getInputStream throws an IOException on an error status,
		// which would hide the code.
		assertEquals(200, conn.getResponseCode());
		contentType = conn.getContentType();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}
}
