package com.altedex.ext2.safety.itrus;

import com.altedex.ext2.safety.netsign.info.KeyStoreInfo;
import com.altedex.ext2.safety.netsign.info.SignatureInfo;
import com.altedex.ext2.safety.netsign.signature.SignatureAuthentication;
import com.altedex.ext2.safety.netsign.signature.SignatureConstant;
import com.altedex.test.HttpsTestSupport;

import java.security.KeyPair;
import java.security.cert.X509Certificate;

/**
 * Z1: the certificate login page hands out a challenge; the challenge signed with a certificate of
 * a configured CA logs in; a signature of anything else, or by a certificate of another issuer, is refused.
 * (The netsign copy: the itrus copy finds WEB-INF/SafetyConfig.xml through PathUtils, which the licence
 * init of the log-in issue points at the web root.)
 */
public class CertificateLoginTest extends HttpsTestSupport {

	public void testSignedChallengeLogsInAndOtherSignatureIsRefused() throws Exception {
		KeyPair keys = newKeys();
		X509Certificate cert = issue("CN=Li Si,O=Test", keys, caKeys.getPrivate(), caCert);
		KeyStoreInfo key = new KeyStoreInfo();
		key.setKeyStoreFilePathName(p12(keyStore(keys.getPrivate(), cert), "li-si").getPath());
		key.setKeyStorePassword(PASSWORD);
		key.setKeyAlias("key");
		key.setKeyPassword(PASSWORD);

		String page = get("/ext2/safety/netsign/login/login.jsp");
		String field = "name=\"" + SignatureConstant.Login.ATTR_TOSIGNATUREVALUE + "\" value=\"";
		int at = page.indexOf(field) + field.length();
		String challenge = page.substring(at, page.indexOf('"', at));

		page = post("/ext2/safety/netsign/login/ItrusLogin_validateSignature.do", SignatureConstant.Login.ATTR_SIGNATUREVALUE,
				sign(challenge + "0", key));
		assertTrue(page, page.contains("证书验证失败"));
		page = post("/ext2/safety/netsign/login/ItrusLogin_validateSignature.do", SignatureConstant.Login.ATTR_SIGNATUREVALUE,
				sign(challenge, key));
		assertTrue(page, page.contains("<span class=\"commonName\">Li Si</span>"));
		assertTrue(page, page.contains(cert.getSerialNumber().toString(16).toUpperCase()));

		KeyPair other = newKeys();
		key.setKeyStoreFilePathName(p12(keyStore(other.getPrivate(), issue("CN=Li Si", other, null, null)), "self").getPath());
		page = post("/ext2/safety/netsign/login/ItrusLogin_validateSignature.do", SignatureConstant.Login.ATTR_SIGNATUREVALUE,
				sign(challenge, key));
		assertTrue("a certificate no configured CA issued", page.contains("不支持的颁发者"));
	}

	public void testItrusCopyRefusesARequestWithoutSignature() throws Exception {
		get("/ext2/safety/itrus/login/login.jsp");
		String page = post("/ext2/safety/itrus/login/ItrusLogin_validateSignature.do", SignatureConstant.Login.ATTR_SIGNATUREVALUE, "");
		assertTrue(page, page.contains("证书验证失败"));
	}

	/** What the browser control does: sign the challenge as the login form's only item. */
	private static String sign(String challenge, KeyStoreInfo key) throws Exception {
		SignatureInfo info = new SignatureInfo();
		info.setNameArray(new String[] { SignatureConstant.Login.ATTR_TOSIGNATUREVALUE });
		info.setValueArray(new String[] { challenge });
		return SignatureAuthentication.doSignatureUseKeyStore(info, key);
	}
}
