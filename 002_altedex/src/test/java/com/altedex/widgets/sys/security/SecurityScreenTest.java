/*
 * Builds CMS signed data with BouncyCastle over a fixed form and posts it Base64-encoded to the
 * security screen. The screen shows the form when the signature verifies and "failed" otherwise.
 * Keys, the CA key pair and its certificate, and issue come from the HttpsTestSupport parent. One
 * test proves a valid signature and a changed content, and the other a signer certificate that
 * does not come from the test CA.
 */
package com.altedex.widgets.sys.security;

import com.altedex.test.HttpsTestSupport;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Base64;

/**
 * A signed form posted to the security screen is verified and shown; changed after signing, or
 * signed with a certificate the CAs did not issue, it is refused.
 */
public class SecurityScreenTest extends HttpsTestSupport {

	/**
	 * Signed as UTF-8 bytes, the form must come back unchanged inside the result element.
	 */
	private static final String FORM = "amount=100;payee=张三";

	public void testSignedFormVerifiesAndChangedFormIsRefused() throws Exception {
		assertTrue("menu entry", loginAsAdmin().contains("/sys/security/Security.do"));
		assertTrue(get("/sys/security/Security.do").contains("name=\"signData\""));
		KeyPair keys = newKeys();
		// The signer's certificate is issued with the test CA's private key and certificate.
		byte[] signed = sign(FORM, keys.getPrivate(), issue("CN=Form Signer", keys, caKeys.getPrivate(), caCert));
		String page = post("/sys/security/Security_doSecurity.do", "signData", new String(Base64.encode(signed)));
		assertTrue(page, page.contains("<pre class=\"result\">" + FORM + "</pre>"));

		// The content is encapsulated, so its bytes appear in the encoding. amount=100 and
		// amount=900 are both 10 bytes long, so the structure stays intact while the digest no
		// longer matches.
		byte[] changed = replace(signed, "amount=100".getBytes("UTF-8"), "amount=900".getBytes("UTF-8"));
		page = post("/sys/security/Security_doSecurity.do", "signData", new String(Base64.encode(changed)));
		assertTrue(page, page.contains("<pre class=\"result\">failed</pre>"));
	}

	public void testSignerNotIssuedByTheCAIsRefused() throws Exception {
		KeyPair keys = newKeys();
		// Without a CA key or certificate given to issue, the signer's certificate does not come
		// from the test CA, and the page must answer failed.
		byte[] signed = sign(FORM, keys.getPrivate(), issue("CN=Form Signer", keys, null, null));
		String page = post("/sys/security/Security_doSecurity.do", "signData", new String(Base64.encode(signed)));
		assertTrue(page, page.contains("<pre class=\"result\">failed</pre>"));
	}

	private static byte[] sign(String form, PrivateKey key, X509Certificate cert) throws Exception {
		CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
		// SHA256withRSA signs with the private key, and the certificate identifies the signer in
		// the SignerInfo.
		generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(key), cert));
		// Carrying the certificate in the message lets the receiver find the signer's public key.
		generator.addCertificates(new JcaCertStore(Arrays.asList(cert)));
		// Passing true encapsulates the form inside the signed data.
		return generator.generate(new CMSProcessableByteArray(form.getBytes("UTF-8")), true).getEncoded();
	}

	/**
	 * Overwrites the first match of from in a copy, starting at the same offset. It writes
	 * to.length bytes, so the sequences here keep the overall length unchanged.
	 */
	private static byte[] replace(byte[] bytes, byte[] from, byte[] to) {
		for (int i = 0; i + from.length <= bytes.length; i++) {
			if (Arrays.equals(Arrays.copyOfRange(bytes, i, i + from.length), from)) {
				byte[] result = bytes.clone();
				System.arraycopy(to, 0, result, i, to.length);
				return result;
			}
		}
		// The test fails here if the sequence is absent, for example if the content were not
		// encapsulated.
		throw new AssertionError("not found");
	}
}
