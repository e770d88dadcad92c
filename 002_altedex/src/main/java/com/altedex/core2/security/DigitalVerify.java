/*
 * Checks a Base64 PKCS#7 signed form with Bouncy Castle and returns the signed text only when the
 * signature of each signer verifies. With checkType "2" it also requires each signer certificate
 * to be current and signed by one of the CA certificates stored under the web application.
 * Undecodable Base64, data that is not signed data, and signatures or certificates that fail the
 * checks return null. An unsupported signature format, a null cipher, and errors opening CA files
 * or building certificate tools are thrown.
 */
package com.altedex.core2.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.util.encoders.Base64;

/**
 * 表单验签：表单签名数据为Base64编码的PKCS#7（CMS）SignedData，内含表单原文（UTF-8）与签名人证书。
 */
public class DigitalVerify {

	/** Web应用下存放CA证书（*.cer、*.crt、*.pem）的目录 */
	public static final String CA_DIR = "/WEB-INF/cafiles";

	/**
	 * 验证表单签名并取出原文。
	 * 
	 * @param cipher 签名数据
	 * @param request 请求，由其取Web应用下的CA证书目录
	 * @param signType 签名格式："1" 为带原文的PKCS#7签名
	 * @param checkType "2" 还要验证签名人证书：在有效期内，且由CA证书目录中的CA签发；其他值只验签名
	 * @return 签名有效时为表单原文，否则为null
	 */
	public static String decryptionData(String cipher, HttpServletRequest request, String signType, String checkType)
			throws Exception {
		// Only the attached-content format is handled, and any other signType throws before the
		// data is parsed.
		if (!"1".equals(signType))
			throw new IllegalArgumentException("不支持的签名格式：" + signType);
		try {
			CMSSignedData signed = new CMSSignedData(Base64.decode(cipher.trim()));
			// Data without attached content, or without signers, returns null.
			if (signed.getSignedContent() == null || signed.getSignerInfos().size() == 0)
				return null;
			for (Iterator it = signed.getSignerInfos().getSigners().iterator(); it.hasNext();) {
				SignerInformation signer = (SignerInformation) it.next();
				// The signer's certificate is looked up by its signer identifier among the
				// certificates carried in the data; with none there, null is returned.
				Collection certs = signed.getCertificates().getMatches(signer.getSID());
				if (certs.isEmpty())
					return null;
				X509Certificate cert = new JcaX509CertificateConverter()
						.getCertificate((X509CertificateHolder) certs.iterator().next());
				// The check covers both the digest of the content and the signature against the
				// certificate's public key; a mismatch either returns false here or raises
				// CMSException, which is caught below.
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)))
					return null;
				// The CA check runs after the signature check, once per signer, so every signer
				// must pass it.
				if ("2".equals(checkType) && !isIssuedByCA(cert, request))
					return null;
			}
			// The content is decoded as UTF-8 only after all signers pass.
			return new String((byte[]) signed.getSignedContent().getContent(), "UTF-8");
		} catch (CMSException e) {
			return null; // 原文被改动（摘要不符）或不是签名数据
		} catch (org.bouncycastle.util.encoders.DecoderException e) {
			return null;
		}
	}

	private static boolean isIssuedByCA(X509Certificate cert, HttpServletRequest request) throws Exception {
		try {
			// Validity is checked against the current time, so an expired or not-yet-valid
			// certificate fails before any CA file is read.
			cert.checkValidity();
		} catch (Exception e) {
			return false;
		}
		// getSession() creates a session when the request has none; getRealPath can return null
		// when the application is not unpacked to disk, and then no CA is found.
		String dir = request.getSession().getServletContext().getRealPath(CA_DIR);
		File[] files = dir == null ? null : new File(dir).listFiles();
		if (files == null)
			return false;
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		// Only files ending in .cer, .crt or .pem, in any case, are tried, in the order listFiles
		// returns them.
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			if (!name.endsWith(".cer") && !name.endsWith(".crt") && !name.endsWith(".pem"))
				continue;
			InputStream in = new FileInputStream(files[i]);
			try {
				X509Certificate ca = (X509Certificate) cf.generateCertificate(in);
				// Matching the subject first avoids verifying against unrelated CAs, and a
				// matching CA whose key fails still lets later files be tried.
				if (ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
					cert.verify(ca.getPublicKey());
					return true;
				}
			} catch (java.security.GeneralSecurityException e) {
				// 不是该CA签发，或文件不是证书
			} finally {
				// Each file stream is closed whether or not it held a usable certificate.
				in.close();
			}
		}
		return false;
	}
}
