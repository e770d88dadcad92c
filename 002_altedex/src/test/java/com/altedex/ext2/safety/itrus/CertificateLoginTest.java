/*
 * Exercises the certificate log-in pages end to end. challenge pulls the hidden challenge field
 * out of a page, key writes a key store to a PKCS#12 file and describes it as KeyStoreInfo, and
 * sign signs the challenge the way the browser control does. The signed value is then posted to
 * the netsign or itrus validateSignature action. The third test writes a user and the password
 * policy into database 1 through DbUtils, and its finally block sets both policy flags back to
 * '0'.
 */
package com.altedex.ext2.safety.itrus;

import com.altedex.core2.dao.database.DbUtils;
import com.altedex.ext2.safety.itrus.info.KeyStoreInfo;
import com.altedex.ext2.safety.itrus.info.SignatureInfo;
import com.altedex.ext2.safety.itrus.signature.SignatureAuthentication;
import com.altedex.ext2.safety.itrus.signature.SignatureConstant;
import com.altedex.test.HttpsTestSupport;

import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * A certificate login page hands out a challenge; the challenge signed with a certificate of a
 * configured CA logs in, a signature of anything else or by a certificate of another issuer is
 * refused. At log-in over HTTPS the client certificate must be the one bound to the user.
 */
public class CertificateLoginTest extends HttpsTestSupport {

	/**
	 * This is the itrus copy's validation action, posted to over HTTPS in the bound-certificate
	 * test.
	 */
	private static final String ITRUS = "/ext2/safety/itrus/login/ItrusLogin_validateSignature.do";

	public void testSignedChallengeLogsInAndOtherSignatureIsRefused() throws Exception {
		KeyPair keys = newKeys();
		X509Certificate cert = issue("CN=Li Si,O=Test", keys, caKeys.getPrivate(), caCert);
		// This store holds only the user certificate, with no CA in its chain.
		KeyStoreInfo key = key(keyStore(keys.getPrivate(), cert), "li-si");

		// the netsign copy checks every request
		String challenge = challenge(get("/ext2/safety/netsign/login/login.jsp"));
		String netsign = "/ext2/safety/netsign/login/ItrusLogin_validateSignature.do";
		// The appended character makes the signed text differ from the challenge the page handed
		// out, so this post must fail before the true one is sent.
		String page = post(netsign, SignatureConstant.Login.ATTR_SIGNATUREVALUE, sign(challenge + "0", key));
		assertTrue(page, page.contains("证书验证失败"));
		page = post(netsign, SignatureConstant.Login.ATTR_SIGNATUREVALUE, sign(challenge, key));
		assertTrue(page, page.contains("<span class=\"commonName\">Li Si</span>"));
		// The page must show the serial in upper-case hex, which is what
		// toString(16).toUpperCase() produces.
		assertTrue(page, page.contains(cert.getSerialNumber().toString(16).toUpperCase()));

		KeyPair other = newKeys();
		// This certificate is self-signed, because issue with a null issuer signs with the
		// subject's own key. It has the same common name, so only the issuer differs from the
		// accepted case.
		key = key(keyStore(other.getPrivate(), issue("CN=Li Si", other, null, null)), "self");
		page = post(netsign, SignatureConstant.Login.ATTR_SIGNATUREVALUE, sign(challenge, key));
		assertTrue("a certificate no configured CA issued", page.contains("不支持的颁发者"));
	}

	public void testEveryLoginPageHandsOutANewChallenge() throws Exception {
		for (String page : new String[] { "/ext2/safety/itrus/login/login.jsp", "/ext2/safety/netsign/login/login.jsp" })
			assertFalse(page, challenge(get(page)).equals(challenge(get(page))));
	}

	public void testClientCertificateBoundToTheUserLogsInAndAnotherIsRefused() throws Exception {
		KeyPair keys = newKeys();
		X509Certificate cert = issue("CN=Wang Wu", keys, caKeys.getPrivate(), caCert);
		KeyStore bound = keyStore(keys.getPrivate(), cert, caCert);
		KeyPair otherKeys = newKeys();
		// This certificate has the same subject and the same CA as the bound one, but a different
		// key and serial.
		KeyStore other = keyStore(otherKeys.getPrivate(), issue("CN=Wang Wu", otherKeys, caKeys.getPrivate(), caCert), caCert);
		// USBKEY takes the bound certificate's serial in lower-case hex, as toString(16) gives it.
		DbUtils.execute("insert into SYS_USER (ID, CODE, NAME, LOGINNAME, PASSWORD, FLAG, STATUS, ISADMINISTRATOR, ORGID, USBKEY, MODTIME, PWDMODTIME)"
				+ " values ('U1616', '1616', '王五', '1616', 'E10ADC3949BA59ABBE56E057F20F883E', '1', '1', '0', 'A001', '"
				+ cert.getSerialNumber().toString(16) + "', sysdate, sysdate)", "1");
		// This update applies to every row of the policy table. The finally block below sets both
		// flags to '0' whatever fails in between.
		DbUtils.execute("update SYS_PASSWORDPOLICY set ISUSBKEY = '1', IFPASSWORDSECURITY = '1'", "1");
		try {
			String[] login = { "userId", "1616", "password", "123456", "accountSet", "1", "localeSet", "zh_CN" };
			// The right password with the other certificate must fail on the binding check.
			String page = postHttps(other, "/login.do", login);
			assertTrue(page, page.contains("证书与用户绑定的证书不符"));

			// result sslLogin: the bound certificate signs a challenge, which the itrus copy checks
			String challenge = challenge(postHttps(bound, "/login.do", login));
			KeyStoreInfo key = key(bound, "wang-wu");
			// Every post here uses the bound store, so the same client certificate is presented
			// throughout.
			page = postHttps(bound, ITRUS, SignatureConstant.Login.ATTR_SIGNATUREVALUE, sign(challenge + "0", key));
			assertTrue(page, page.contains("证书验证失败"));
			page = postHttps(bound, ITRUS, SignatureConstant.Login.ATTR_SIGNATUREVALUE, sign(challenge, key));
			assertTrue(page, page.contains("<span class=\"commonName\">Wang Wu</span>"));
			postHttps(bound, "/logout.do");
		} finally {
			DbUtils.execute("update SYS_PASSWORDPOLICY set ISUSBKEY = '0', IFPASSWORDSECURITY = '0'", "1");
		}
	}

	/**
	 * Finds the hidden input by name and returns the text between value=" and the next double
	 * quote, so a value cannot contain one. When the field is missing, the assertion fails and
	 * shows the page.
	 */
	private static String challenge(String page) {
		String field = "name=\"" + SignatureConstant.Login.ATTR_TOSIGNATUREVALUE + "\" value=\"";
		int at = page.indexOf(field);
		assertTrue("no challenge in\n" + page, at >= 0);
		at += field.length();
		return page.substring(at, page.indexOf('"', at));
	}

	/**
	 * Each call writes target/test16/<name>.p12 and replaces an earlier file of that name. The
	 * alias and both passwords match what keyStore uses.
	 */
	private static KeyStoreInfo key(KeyStore ks, String name) throws Exception {
		KeyStoreInfo key = new KeyStoreInfo();
		key.setKeyStoreFilePathName(p12(ks, name).getPath());
		key.setKeyStorePassword(PASSWORD);
		key.setKeyAlias("key");
		key.setKeyPassword(PASSWORD);
		return key;
	}

	/** What the browser control does: sign the challenge as the login form's only item. */
	private static String sign(String challenge, KeyStoreInfo key) throws Exception {
		// Names and values are parallel arrays. There is one pair here, named after the field that
		// holds the challenge on the login page.
		SignatureInfo info = new SignatureInfo();
		info.setNameArray(new String[] { SignatureConstant.Login.ATTR_TOSIGNATUREVALUE });
		info.setValueArray(new String[] { challenge });
		return SignatureAuthentication.doSignatureUseKeyStore(info, key);
	}
}
