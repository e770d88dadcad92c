/*
 * Static helpers for certificate checking built on the CVM class. init configures CVM from a
 * configuration path. verifyCertificate returns CVM's integer status, which isValidCertificate and
 * getCertificateStatusPrompt interpret. Three getters read the serial number, issuer DN and
 * subject CN by converting the JDK certificate into the library's own X509Certificate type through
 * convertX509CertInstance.
 */
package com.altedex.ext2.safety.netsign.util;

import com.itrus.cvm.CVM;

import java.security.cert.X509Certificate;

public class CertificateUtil {

	/**
	 * 设置配置
	 * @param baseConfigPath 配置文件路径
	 */
	public static void init(String baseConfigPath) {
		/* 初始化CVM */
		CVM.config(baseConfigPath);
		// The CRL context listing goes to standard output once configuration finishes.
		System.out.println(CVM.listCRLContexts());
	}
	
	public static int verifyCertificate(X509Certificate c) {
		return CVM.verifyCertificate(c);
	}

	/**
	 * Only 0 counts as valid. Every other code, including codes with no prompt, is invalid.
	 */
	public static boolean isValidCertificate(int errCode) {
		return (errCode == 0);
	}
	
	/**
	 * Codes without a case, such as 7 or any negative number other than -1, return an empty
	 * string.
	 */
	public static String getCertificateStatusPrompt(int errCode) {
		String strErrCode = "";
		switch (errCode) {
		case -1:
			strErrCode = "CVM初始化错误，请检查配置文件或给CVM增加支持的CA。";
			break;
		case 0:
			strErrCode = "证书状态有效";
			break;
		case 1:
			strErrCode = "证书已过期。";
			break;
		case 2:
			strErrCode = "证书已吊销。";
			break;
		case 3:
			strErrCode = "不支持的颁发者。";
			break;
		case 4:
			strErrCode = "非法颁发者。";
			break;
		case 5:
			strErrCode = "CRL不可用，未知状态。";
			break;
		case 6:
			strErrCode = "证书被吊销且已过期。";
			break;
		case 8:
			strErrCode = "RA账户不匹配。";
			break;
		}
		return strErrCode;
	}
	
	/**
	 * 获取证书序列号（十六进制）
	 * @param certificate 证书实例
	 */
	public static String getCertHexSerialNumber(X509Certificate certificate) {
		// All three getters share one pattern: a null certificate or any conversion or read
		// failure yields "", with the stack trace printed instead of an exception thrown.
		String certSerialNumber = "";
		if (null != certificate) {
			try {
				com.itrus.cert.X509Certificate itrusCert = CertificateUtil.convertX509CertInstance(certificate);
				certSerialNumber = itrusCert.getHexSerialNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return certSerialNumber;
	}

	/**
	 * 获取证书颁发者DN
	 * @param certificate 证书实例
	 */
	public static String getCertIssuerDN(X509Certificate certificate) {
		String certIssuerDN = "";
		if (null != certificate) {
			try {
				com.itrus.cert.X509Certificate itrusCert = CertificateUtil.convertX509CertInstance(certificate);
				certIssuerDN = itrusCert.getIssuerDNString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return certIssuerDN;
	}
	
	/**
	 * 获取证书名称（通用名称）
	 * @param certificate 证书实例
	 */
	public static String getCertCommonName(X509Certificate certificate) {
		String certCommonName = "";
		if (null != certificate) {
			try {
				com.itrus.cert.X509Certificate itrusCert = CertificateUtil.convertX509CertInstance(certificate);
				// The common name is the "CN" item of the subject names.
				certCommonName = itrusCert.getSubjectNames().getItem("CN");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return certCommonName;
	}

	
	/**
	 * 将X509Certificate转换为com.itrus.cert.X509Certificate
	 * @param certificate X509Certificate证书实例
	 * @return com.itrus.cert.X509Certificate证书实例
	 * @throws Exception
	 */
	public static com.itrus.cert.X509Certificate convertX509CertInstance(X509Certificate certificate) throws Exception {
		// Exceptions from getInstance pass straight to the caller; the getters above catch them.
		com.itrus.cert.X509Certificate itrusCert = com.itrus.cert.X509Certificate.getInstance(certificate);
		return itrusCert;
	}

}
