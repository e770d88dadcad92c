/*
 * Drives the CFCA signature actions. The first test has the server sign text with a PFX file
 * written to disk, then verify that signature against the same text and against altered text. The
 * second signs locally with the client's key and posts over HTTPS, so the server checks the
 * signature against the certificate presented in the handshake. Both get their certificates from
 * the shared test CA in HttpsTestSupport.
 */
package com.altedex.ext2.safety.cfca;

import com.altedex.test.HttpsTestSupport;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

/**
 * Text signed with a PFX certificate verifies and changed text is refused; a browser signature
 * is checked against the certificate of the HTTPS client.
 */
public class CFCASignatureTest extends HttpsTestSupport {

	/**
	 * Each test appends the action method name and .do to this prefix.
	 */
	private static final String ACTION = "/ext2/safety/cfca/action/CFCASignature_";

	public void testPfxSignatureVerifiesAndChangedTextIsRefused() throws Exception {
		KeyPair keys = newKeys();
		X509Certificate cert = issue("CN=CFCA User", keys, caKeys.getPrivate(), caCert);
		// The action reads the PFX by path, so the store goes to a file, protected by the shared
		// PASSWORD.
		String pfx = p12(keyStore(keys.getPrivate(), cert, caCert), "cfca-user").getPath();
		String page = post(ACTION + "SignByP1PFX.do", "certPath", pfx, "password", PASSWORD, "originalData", "pay 100");
		// The 15 skips the marker class="result">, which is 15 characters long. The first </span>
		// anywhere on the page must be the one that closes this span.
		String signed = page.substring(page.indexOf("class=\"result\">") + 15, page.indexOf("</span>"));
		// The length check only tells a real signature from an empty or error result.
		assertTrue(page, signed.length() > 100);

		page = post(ACTION + "validatePFXsignatureByP1.do", "certPath", pfx, "password", PASSWORD, "originalData", "pay 100",
				"signedData", signed);
		assertTrue(page, page.contains("验证成功!"));
		// The signature is the same but the amount differs, so the failure comes from the data and
		// not from the certificate.
		page = post(ACTION + "validatePFXsignatureByP1.do", "certPath", pfx, "password", PASSWORD, "originalData", "pay 900",
				"signedData", signed);
		assertTrue(page, page.contains("验证失败!"));
	}

	public void testBrowserSignatureIsCheckedWithTheClientCertificate() throws Exception {
		KeyPair keys = newKeys();
		KeyStore client = keyStore(keys.getPrivate(), issue("CN=Browser User", keys, caKeys.getPrivate(), caCert), caCert);
		// SHA1withRSA over the platform-default bytes, then base64. The server's check passes only
		// for this algorithm and encoding.
		Signature s = Signature.getInstance("SHA1withRSA");
		s.initSign(keys.getPrivate());
		s.update("pay 100".getBytes());
		String signed = new String(Base64.encode(s.sign()));

		String page = postHttps(client, ACTION + "validateSignature.do", "originalData", "pay 100", "signedData", signed);
		assertTrue(page, page.contains("验证成功!"));
		page = postHttps(client, ACTION + "validateSignature.do", "originalData", "pay 900", "signedData", signed);
		assertTrue(page, page.contains("验证失败!"));
		// A null store presents no client certificate. The connector only wants one and does not
		// need it, so the request still arrives and the action answers with its no-certificate
		// text.
		page = postHttps(null, ACTION + "validateSignature.do", "originalData", "pay 100", "signedData", signed);
		assertTrue(page, page.contains("用户没有用证书登录,无法验证签名！"));
	}
}
