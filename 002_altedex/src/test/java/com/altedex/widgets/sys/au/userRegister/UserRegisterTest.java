/*
 * Checks the licence registration screen as the administrator. The machine code shown on the page,
 * and the key in the downloaded file, must both equal StringUtils.cipher of the address from
 * GetNetAddress. Uploading license.dat from the licence path must then give status 200, an empty
 * message and an end date. upload builds a one-file multipart request by hand and returns the
 * status code, a newline and the body.
 */
package com.altedex.widgets.sys.au.userRegister;

import com.altedex.ext2.lisence.info.GetNetAddress;
import com.altedex.test.WebTestSupport;
import com.altedex.utils.StringUtils;
import com.altedex.utils.web.PathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * The licence registration screen: machine code, keyConfig.properties download, license.dat upload.
 */
public class UserRegisterTest extends WebTestSupport {

	public void testMachineCodeDownloadAndUpload() throws Exception {
		loginAsAdmin();
		try {
			String machineCode = StringUtils.cipher(GetNetAddress.getAddress());
			String page = get("/sys/au/userRegister/UserRegister_authorizeApply.do");
			assertTrue(page, page.contains("<span class=\"machineCode\">" + machineCode + "</span>"));
			assertTrue(get("/sys/au/userRegister/UserRegister_download.do").contains("key=" + machineCode));

			byte[] licence = Files.readAllBytes(new File(PathUtils.getLisencePath() + "license.dat").toPath());
			page = upload("/sys/au/userRegister/UserRegister_upload.do", "license.dat", licence);
			// (?s) lets .* cross line breaks, so an end date of the form dddd-dd-dd may appear
			// anywhere in the page.
			assertTrue(page, page.startsWith("200") && page.contains("<p class=\"msg\"></p>") && page.matches("(?s).*class=\"enddate\">\\d{4}-\\d\\d-\\d\\d<.*"));
		} finally {
			get("/logout.do");
		}
	}

	/** a multipart/form-data post of one file field named file */
	private String upload(String path, String fileName, byte[] content) throws Exception {
		// nanoTime gives each call a fresh boundary. The boundary must not occur inside the file
		// bytes.
		String boundary = "----toft" + System.nanoTime();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(content);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// A status of 400 or more puts the body on the error stream, so error pages are read too.
		// A null stream gives an empty body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int b; in != null && (b = in.read()) >= 0;)
			body.write(b);
		return conn.getResponseCode() + "\n" + body.toString("UTF-8");
	}
}
