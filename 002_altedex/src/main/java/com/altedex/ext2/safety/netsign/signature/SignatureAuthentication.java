/*
 * Static entry points for checking and creating signatures over SignatureInfo data.
 * validateFromReq verifies the signature and then the signer certificate's status, throwing on any
 * failure. validateFromDB only verifies the signature and reports the outcome as a boolean.
 * doSignatureUseKeyStore signs with a server keystore key, using the info's original data or, when
 * that is empty, the formatData envelope.
 */
package com.altedex.ext2.safety.netsign.signature;

import com.altedex.ext2.safety.itrus.info.KeyStoreInfo;
import com.altedex.ext2.safety.itrus.info.SignatureInfo;
import com.altedex.ext2.safety.netsign.util.CertificateUtil;
import com.altedex.ext2.safety.netsign.util.SignatureUtil;

import java.security.cert.X509Certificate;

/** <p><strong>签名</strong></p>核心方法 各个签名方式不同，但是核心都是相同的
 */
public class SignatureAuthentication {
	
	/**
	 * 验证唯一签名
	 * @param nvInfo
	 * @return
	 * @throws Exception
	 */
	public static boolean validateFromReq(SignatureInfo nvInfo)  throws Exception {
		/*验证签名*/
		X509Certificate cert = null;
		try {
			cert = SignatureUtil.verifySignature(nvInfo);
		} catch (Exception e) {
			throw new Exception("验证签名失败：" + e.getMessage());
		}

		try {
			/*验证证书*/
			int ret = CertificateUtil.verifyCertificate(cert);
			// The status failure thrown here is caught just below and rethrown with the
			// certificate-failure prefix.
			if (!CertificateUtil.isValidCertificate(ret)) {
				String retPrompt = CertificateUtil.getCertificateStatusPrompt(ret);
				throw new Exception(retPrompt);
			} else {
				return true;
			}
		} catch (Exception e) {
			throw new Exception("验证证书失败：" + e.getMessage());
		}
	}
	
	/**
	 * 验证可重复签名
	 * @param nvInfo
	 * @return
	 * @throws Exception
	 */
	public static boolean validateFromDB(SignatureInfo nvInfo) throws Exception {
		/*验证签名*/
		try {
			// Certificate status is not checked here. A signature that verifies returns true; any
			// exception is written to stderr and becomes false.
			SignatureUtil.verifySignature(nvInfo);
			return true;
		} catch (Exception e) {
			System.err.println("验证签名失败：" + e.getMessage());
			return false;
		}
	}
	
	/**
	 * 使用服务器证书对原始数据进行数字签名并返回签名原文
	 * @param signatureInfo 存有待签名原始数据信息的实体。
	 * @param keyStoreInfo 存有已使用P12证书相关信息的实体。
	 * @return 对原始数据数字签名后的密文。
	 * @throws Exception
	 */
	public static String doSignatureUseKeyStore(SignatureInfo signatureInfo,
			KeyStoreInfo keyStoreInfo) throws Exception {
		String result = null;
		String originalData = signatureInfo.getOriginalData();
		// A null or empty original data falls back to the formatData envelope, which is itself
		// null when the name array is empty.
		if (null == originalData || "".equals(originalData)) {
			originalData = SignatureUtil.formatData(signatureInfo);
		}

		try {
			result = SignatureUtil.doSignatureUseKeyStore(originalData,
					keyStoreInfo);
		} catch (Exception e) {
			throw new Exception("使用服务器证书私钥进行数字签名失败:" + e.getMessage());
		}
		return result;
	}
	
}
