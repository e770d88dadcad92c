/*
 * Static helpers that verify a caller-built SignatureInfo, optionally also checking the signer
 * certificate's status, and that sign data with a server key store. Verification goes to
 * SignatureUtil and status checks to CertificateUtil, as in the login path, but with no session
 * updates or config initialisation here.
 */
package com.altedex.ext2.safety.itrus.signature;

import com.altedex.ext2.safety.itrus.info.KeyStoreInfo;
import com.altedex.ext2.safety.itrus.info.SignatureInfo;
import com.altedex.ext2.safety.itrus.util.CertificateUtil;
import com.altedex.ext2.safety.itrus.util.SignatureUtil;

import java.security.cert.X509Certificate;

/**
 * 验证签名类。
 * 
 */
public class SignatureAuthentication {

	/**
	 * 签名验证，确认签名人身份。
	 * 从request中验证证书签名的真伪
	 * 
	 * @param signatureInfo
	 *            签名信息包括：已签名数据
	 * @return boolean，真伪。
	 * @throws Exception
	 */

	public static boolean validateFromReq(SignatureInfo signatureInfo)
			throws Exception {
		boolean blnReturn = false;
		X509Certificate jdkX509Cert = null;
		//验证签名
		try {
			// Yields the signer certificate that the status check below needs.
			jdkX509Cert = SignatureUtil.verifySignature(signatureInfo);
		} catch (Exception e) {
			throw new Exception("验证签名失败：" + e.getMessage());
		}

		//验证证书
		try {
			int ret = CertificateUtil.verifyCertificate(jdkX509Cert);
			// Returns true only when both the signature and the status pass; any failure throws,
			// so false is never returned.
			if (CertificateUtil.isValidCertificate(ret)) {
				blnReturn = true;
			} else {
				throw new Exception(CertificateUtil
						.getCertificateStatusPrompt(ret));
			}
		} catch (Exception e) {
			throw new Exception("验证证书失败：" + e.getMessage());
		}

		return blnReturn;
	}

	/**
	 * 签名验证，确认签名人身份。
	 * 从数据库中验证证书签名的真伪
	 * 
	 * @param signatureInfo
	 *            签名信息包括：原始数据，和签名值
	 * @return boolean，真伪。
	 * @throws Exception
	 */

	public static boolean validateFromDB(SignatureInfo signatureInfo)
			throws Exception {
		boolean blnReturn = false;

		// 验证签名
		try {
			// A failed signature returns false here instead of throwing, and certificate status is
			// not checked.
			SignatureUtil.verifySignature(signatureInfo);
			blnReturn = true;
		} catch (Exception e) {
			System.err.println("验证签名失败：" + e.getMessage());
		}
		return blnReturn;
	}

	/**
	 * 使用服务器证书私钥进行数字签名
	 * 
	 * @param signatureInfo
	 *            签名信息包括：已签名数据
	 * @return String，签名结果值。
	 * @throws Exception
	 */
	public static String doSignatureUseKeyStore(SignatureInfo signatureInfo,
			KeyStoreInfo keyStoreInfo) throws Exception {
		String strSignatureValue = "";

		String originalData = signatureInfo.getOriginalData();
		// When no original data is supplied, formatData builds the text to sign from the
		// SignatureInfo.
		if (originalData == null || "".equals(originalData)) {
			originalData = SignatureUtil.formatData(signatureInfo);
		}
		try {
			strSignatureValue = SignatureUtil.doSignatureUseKeyStore(
					originalData, keyStoreInfo);
		} catch (Exception e) {
			throw new Exception("使用服务器证书私钥进行数字签名失败:" + e.getMessage());
		}
		return strSignatureValue;
	}
}
