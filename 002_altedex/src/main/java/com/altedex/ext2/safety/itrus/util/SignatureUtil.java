/*
 * Builds the text that gets signed, verifies client signatures through SVM, and signs on the
 * server with a key loaded from a keystore file. formatData turns the parallel name and value
 * arrays of a SignatureInfo into an ORIGINALDATA/ITEMS envelope. verifySignature checks the info's
 * original data when it is present and otherwise that envelope, so signer and verifier must
 * produce the same text. doSignatureUseKeyStore checks its inputs, loads the key through
 * SenderBcImpl, signs the data's bytes and returns the result Base64-encoded.
 */
package com.altedex.ext2.safety.itrus.util;

import com.itrus.cryptorole.CryptoException;
import com.itrus.cryptorole.NotSupportException;
import com.itrus.cryptorole.bc.SenderBcImpl;
import com.itrus.svm.SVM;
import com.altedex.ext2.safety.itrus.info.KeyStoreInfo;
import com.altedex.ext2.safety.itrus.info.SignatureInfo;

import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

/**
 * 封装为了签名方面的操作。
 */
public class SignatureUtil {

	/**
	 * 组织签名源数据。
	 * 
	 * @param nvInfo 签名源数据。
	 * @return 格式化后的签名源数据。
	 */
	public static String formatData(SignatureInfo nvInfo) {
		String[] names = nvInfo.getNameArray();
		String[] values = nvInfo.getValueArray();
		String n = null;
		String v = null;
		// An empty name list gives null instead of an empty envelope. Names and values are read by
		// the same index, so the values array must be at least as long as the names array.
		if (names.length == 0) {
			return null;
		}
		StringBuffer sb = new StringBuffer("<ORIGINALDATA>");
		sb.append("<ITEMS>");
		for (int i = 0; i < names.length; i++) {
			n = names[i];
			// Names are trimmed and upper-cased to become tag names; values are only trimmed. For
			// example, name " id " with value " 7 " gives <ID>7</ID>, and a null name gives the
			// empty tag pair <></>.
			n = (n == null) ? "" : n.trim().toUpperCase();
			v = values[i];
			v = (v == null) ? "" : v.trim();

			sb.append("<" + n + ">");
			sb.append(v);
			sb.append("</" + n + ">");
		}
		sb.append("</ITEMS>");
		sb.append("</ORIGINALDATA>");
		return sb.toString();
	}

	/**
	 * 验证签名内容的合法性。
	 * 
	 * @param nvInfo 待验签的原始数据。
	 * @return 对输入的待验签的原始数据验证签名的结果为有效时返回签名证书，否则抛出异常。
	 * @throws Exception
	 */
	public static X509Certificate verifySignature(SignatureInfo nvInfo)
			throws Exception {
		String toSignatureValue = nvInfo.getOriginalData();
		String signatureValue = nvInfo.getSignatureValue();

		// A null or empty signature is rejected before SVM is called.
		if ((null == signatureValue) || "".equals(signatureValue) || (signatureValue.length() < 0)) {
			throw new Exception("客户端未安装证书，未使用证书登陆。");
		}

		X509Certificate jdkX509Certificate = null;
		// Explicit original data takes precedence. Only when it is null or empty is the text
		// rebuilt with formatData from the name and value arrays.
		if (null != toSignatureValue && !"".equals(toSignatureValue)) {
			jdkX509Certificate = SVM.verifySignature(toSignatureValue,
					signatureValue);
		} else {
			jdkX509Certificate = SVM.verifySignature(
					SignatureUtil.formatData(nvInfo), signatureValue);
		}
		return jdkX509Certificate;
	}
	/**
	 * 服务器端使用用户证书的私钥对原始数据进行数字签名并返回P7签名原文。
	 * 
	 * @param originalData 待签名的原始数据。
	 * @param keyStoreInfo 本项目已使用P12证书的相关信息。
	 * @return Base64编码的签名。
	 * @throws Exception
	 */
	public static String doSignatureUseKeyStore(String originalData,
			KeyStoreInfo keyStoreInfo) throws Exception {
		String certFilePathName = keyStoreInfo.getKeyStoreFilePathName();
		String certPassword = keyStoreInfo.getKeyStorePassword();
		String containerName = keyStoreInfo.getKeyAlias();
		String containerPassword = keyStoreInfo.getKeyPassword();
		if (null == originalData || originalData.length() <= 0) {
			throw new Exception("待签名数据为空");
		}

		if (null == certFilePathName || certFilePathName.length() <= 0) {
			throw new Exception("没有选择签名证书");
		}

		if (null == certPassword || certPassword.length() <= 0) {
			throw new Exception("证书的私钥包含口令为空值");
		}

		char[] certPWD = certPassword.toCharArray();
		char[] cPassowrd = containerPassword.toCharArray();

		SenderBcImpl sender = new SenderBcImpl();
		try {
			// Checked library exceptions from loading the key are rethrown as a plain Exception
			// that carries only their localized message.
			sender.initCertWithKey(certFilePathName, certPWD, containerName,
					cPassowrd);
		} catch (NotSupportException e) {
			throw new Exception(e.getLocalizedMessage());
		} catch (CryptoException e) {
			throw new Exception(e.getLocalizedMessage());
		}

		byte[] signedMessage = null;

		try {
			// getBytes uses the platform default charset, so the bytes that get signed depend on
			// the JVM's encoding setting.
			signedMessage = sender.signMessage(originalData.getBytes());
		} catch (CryptoException e) {
			throw new Exception(e.getLocalizedMessage());
		}

		// Base64 output is ASCII, so turning it into a String with the default charset keeps it
		// intact.
		return new String(Base64.encode(signedMessage));
	}
}
