/*
 * Builds and checks signatures. formatData turns a SignatureInfo's parallel name and value arrays
 * into XML-like original text. verifySignature checks a signature through SVM against the supplied
 * original data, or against that formatted text when none is given, and returns the resulting
 * certificate. doSignatureUseKeyStore signs data with a key loaded from a key store file and
 * returns the signature as Base64 text.
 */
package com.altedex.ext2.safety.netsign.util;

import com.itrus.cryptorole.CryptoException;
import com.itrus.cryptorole.NotSupportException;
import com.itrus.cryptorole.bc.SenderBcImpl;
import com.itrus.svm.SVM;
import com.altedex.ext2.safety.itrus.info.KeyStoreInfo;
import com.altedex.ext2.safety.itrus.info.SignatureInfo;

import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

public class SignatureUtil {
	/**
	* 生成格式化数据原文字符串。
	* 
	* @param info 签名信息实例
	* @return 格式化数据原文字符串
	*/
	public static String formatData(SignatureInfo info) {
		String[] nameArray 	= info.getNameArray();
		String[] valueArray = info.getValueArray();
		// An empty name list returns null. valueArray must be at least as long as nameArray, or
		// the loop throws ArrayIndexOutOfBoundsException.
		if (nameArray.length == 0) {
			return null;
		}

		StringBuffer retBuf = new StringBuffer();
		retBuf.append("<ORIGINALDATA>");
		retBuf.append("<ITEMS>");

		String name, value;
		for (int i = 0; i < nameArray.length; i++) {
			name = nameArray[i];
			// Names are trimmed and upper-cased, values are trimmed, and nulls become empty. For
			// example, names {" toSign "} and values {" abc "} give
			// <ORIGINALDATA><ITEMS><TOSIGN>abc</TOSIGN></ITEMS></ORIGINALDATA>, with the value
			// inserted as is.
			name = (name == null ? "" : name.trim().toUpperCase());
			value = valueArray[i];
			value = (value == null ? "" : value.trim());

			retBuf.append("<" + name + ">");
			retBuf.append(value);
			retBuf.append("</" + name + ">");
		}
		retBuf.append("</ITEMS>");
		retBuf.append("</ORIGINALDATA>");
		return retBuf.toString();
	}

	/**
	 * 验证签名结果
	 * @param info 签名信息实例
	 * @throws Exception
	 */
	public static X509Certificate verifySignature(SignatureInfo info) throws Exception {
		String originalData = info.getOriginalData();
		String signatureValue = info.getSignatureValue();
		// A null or empty signature is rejected with a message saying no certificate was used to
		// log in.
		if (null == signatureValue || "".equals(signatureValue) || signatureValue.length() < 0) {
			throw new Exception("客户端未安装证书，未使用证书登陆。");
		}
		// When no original text is supplied, formatData rebuilds it, so array order and the trim
		// and case rules decide what is verified.
		if (null==originalData||"".equals(originalData)) {
			originalData = SignatureUtil.formatData(info);
			return SVM.verifySignature(originalData,signatureValue);
		} else {
			return SVM.verifySignature(originalData,signatureValue);
		}
	}
	
	
	/**
	 * 使用Key（KeyStore）对数据进行签名
	 * @param data 待签名数据
	 * @param info KeyStore信息实例
	 * @throws Exception
	 */
	public static String doSignatureUseKeyStore(String data,KeyStoreInfo info) throws Exception {
		String keyStoreFilePathName = info.getKeyStoreFilePathName();
		String keyStorePassword = info.getKeyStorePassword();
		String keyAlias = info.getKeyAlias();
		String keyPassword = info.getKeyPassword();
		
		// The data, store path and store password are required. The alias and key password are not
		// checked before use.
		if (null == data || data.length() <= 0) {
			throw new Exception("待签名数据为空");
		}
		if (null == keyStoreFilePathName || keyStoreFilePathName.length() <= 0) {
			throw new Exception("没有选择签名证书");
		}
		if (null == keyStorePassword || keyStorePassword.length() <= 0) {
			throw new Exception("证书的私钥包含口令为空值");
		}
		char[] chKeyStorePassword = keyStorePassword.toCharArray();
		char[] chkeyPassword = keyPassword.toCharArray();
		SenderBcImpl sender = new SenderBcImpl();
		try {
			sender.initCertWithKey(keyStoreFilePathName,chKeyStorePassword,keyAlias,chkeyPassword);
		} catch (NotSupportException e) {
			throw new Exception(e.getLocalizedMessage());
		} catch (CryptoException e) {
			throw new Exception(e.getLocalizedMessage());
		}
		byte[] des = null;
		try {
			// getBytes uses the JVM's default charset, so the signed bytes for non-ASCII data
			// depend on that setting.
			des = sender.signMessage(data.getBytes());
		} catch (CryptoException e) {
			throw new Exception(e.getLocalizedMessage());
		}
		// The raw signature bytes are returned as Base64 text.
		String signatureValue = new String(Base64.encode(des));
		return signatureValue;
	}

}
