/*
 * Wraps the CVM certificate library in static helpers. init configures CVM from a file.
 * verifyCertificate returns a numeric status, which isValidCertificate and
 * getCertificatePrompt-style lookup getCertificateStatusPrompt then interpret. The getters convert
 * a JDK certificate with convertX509CertInstance and read its serial number, issuer DN or subject
 * CN from the converted object. CVM is configured through a static call, so one init applies to
 * every later verifyCertificate call. The getters never throw: a null certificate or a conversion
 * failure gives an empty string.
 */
package com.altedex.ext2.safety.itrus.util;

import com.itrus.cert.Names;
import com.itrus.cvm.CVM;
import com.altedex.utils.ToftLogger;

import java.security.cert.X509Certificate;

public class CertificateUtil {

	public static void init(String cfgFilePath) {
		// Loads the CVM configuration from the given path. The log line after it only records, for
		// debugging, the CRL contexts CVM reports after loading.
		CVM.config(cfgFilePath);
		ToftLogger.debug("------> 输出CVM.listCRLContexts()的返回结果："
				+ CVM.listCRLContexts());
	}

	/**
	 * 验证证书合法性。
	 * 
	 * @param jdkX509Cert 用户证书。
	 * @return 验证结果。
	 */
	public static int verifyCertificate(X509Certificate jdkX509Cert) {
		return CVM.verifyCertificate(jdkX509Cert);
	}

	/**
	 * 判断输入的证书状态码是否表示是合法证书。
	 * 
	 * @param certStatus 证书状态码。
	 * @return 输入的证书状态码是否表示是合法证书。
	 */
	public static boolean isValidCertificate(int certStatus) {
		// Only status 0 counts as valid. Every other code is rejected, including codes that
		// getCertificateStatusPrompt does not map.
		if (certStatus == 0) {
			return true;
		}

		return false;
	}

	/**
	 * 根据输入的证书状态码返回证书状态提示。
	 * 
	 * @param certStatus 证书状态码。
	 * @return 证书状态提示。
	 */
	public static String getCertificateStatusPrompt(int certStatus) {

		// An unlisted code, such as 7, reaches default and returns this empty string, so an
		// exception built from the prompt has a blank message.
		String strReturn = "";
		switch (certStatus) {
		case 0:
			strReturn = "证书状态有效";
			break;

		case -1:
			strReturn = "CVM初始化错误，请检查配置文件或给CVM增加支持的CA。";
			break;

		case 5:
			strReturn = "CRL不可用，未知状态。";
			break;

		case 2:
			strReturn = "证书已吊销。";
			break;

		case 1:
			strReturn = "证书已过期。";
			break;

		case 4:
			strReturn = "非法颁发者。";
			break;

		case 3:
			strReturn = "不支持的颁发者。";
			break;

		case 6:
			strReturn = "证书被吊销且已过期。";
			break;
			
		case 8:
			strReturn = "RA账户不匹配。";
			break;


		default:
			break;
		}
		return strReturn;
	}

	/**
	 * 获取证书的hex证书序列号。
	 * 
	 * @param jdkX509Cert
	 *            证书。
	 * @return hex证书序列号。
	 */
	public static String getCertHexSerialNumber(X509Certificate jdkX509Cert) {
		String strSerialNumber = "";
		if (jdkX509Cert != null) {
			try {
				// Conversion may throw. The exception is printed and the empty default is returned
				// instead of being propagated.
				strSerialNumber = convertX509CertInstance(jdkX509Cert)
						.getHexSerialNumber();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strSerialNumber;
	}

	/**
	 * 获取证书的颁发者。
	 * 
	 * @param jdkX509Cert
	 *            证书。
	 * @return 证书的颁发者。
	 */
	public static String getCertIssuerDN(X509Certificate jdkX509Cert) {
		String strIssuerDN = "";
		if (jdkX509Cert != null) {
			try {
				strIssuerDN = convertX509CertInstance(jdkX509Cert)
						.getIssuerDNString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strIssuerDN;
	}

	/**
	 * 获取证书的CN名称。
	 * 
	 * @param jdkX509Cert
	 *            证书。
	 * @return 证书的CN名称。
	 */
	public static String getCertCommonName(X509Certificate jdkX509Cert) {
		String strCommonName = "";
		if (jdkX509Cert != null) {
			try {
				Names certNames = convertX509CertInstance(jdkX509Cert)
						.getSubjectNames();
				// Only the CN item of the subject names is read; other subject attributes are
				// ignored.
				strCommonName = certNames.getItem("CN");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strCommonName;
	}

	/**
	 * 将Java SE原生态的证书类型java.security.cert.X509Certificate转换为i-Trust
	 * SDK封装的证书类型com.itrus.cert.X509Certificate。
	 * 
	 * @param jdkX509Cert
	 *            java.security.cert.X509Certificate类型的证书。
	 * @return com.itrus.cert.X509Certificate类型的证书。
	 */
	public static com.itrus.cert.X509Certificate convertX509CertInstance(
			X509Certificate jdkX509Cert) throws Exception {

		return com.itrus.cert.X509Certificate.getInstance(jdkX509Cert);

	}

}
