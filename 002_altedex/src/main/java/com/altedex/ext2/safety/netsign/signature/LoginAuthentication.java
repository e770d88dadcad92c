/*
 * Authenticates a web user by certificate in one of two ways. The first uses the client
 * certificate the container attaches to an HTTPS request. The second uses a signature the page
 * submits over challenge data held in the session. Both resolve a configuration file under
 * WEB-INF, initialize CertificateUtil with it and check the certificate status. On success they
 * store the certificate and its issuer DN, serial number and common name in the session. Each
 * failure is rethrown as an Exception whose message names the failing step, and the one-argument
 * entry points use the default name SafetyConfig.xml.
 */
package com.altedex.ext2.safety.netsign.signature;

import com.altedex.ext2.safety.itrus.info.SignatureInfo;
import com.altedex.ext2.safety.netsign.util.CertificateUtil;
import com.altedex.ext2.safety.netsign.util.SignatureUtil;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 验证签名拿到用户证书。
 * <p>可使用直接调用的方法，不必在获取事务方法前进行验证动作 。</p>
 *
 */
public class LoginAuthentication {

	/**
	 * 默认配置文件地址
	 */
	private static String staticCfgFilePath = "SafetyConfig.xml";
	/**
	 * 默认https证书的attrname
	 */
	private static String httpsCertAttrName = "javax.servlet.request.X509Certificate";

	public static boolean validateByHttps(HttpServletRequest request) throws Exception {
		return validateByHttps(request, staticCfgFilePath);
	}

	/**
	 * Https方式验证证书
	 * @param req
	 * @param cfgFilePath
	 * @return
	 * @throws Exception
	 */
	public static boolean validateByHttps(HttpServletRequest req,
			String cfgFilePath) throws Exception {
		// Returns false without touching the session when the request carries no client
		// certificate. It throws when a certificate is present but its status is not valid.
		boolean result = false;
		X509Certificate cert = getX509CertificateByHttps(req);
		if (null != cert) {
			try {
				// Configuration is resolved and loaded only once a certificate is present, so
				// requests without one never reach CertificateUtil.
				cfgFilePath = getCfgFilePath(req, cfgFilePath);
				CertificateUtil.init(cfgFilePath);
			} catch (Exception e1) {
				throw new Exception("初始化失败：" + e1.getMessage());
			}

			int ret = CertificateUtil.verifyCertificate(cert);
			if (!CertificateUtil.isValidCertificate(ret)) {
				String retPrompt = CertificateUtil.getCertificateStatusPrompt(ret);
				throw new Exception(retPrompt);
			}
			setSession(cert, req);// 存入会话
			result = true;
		}
		
		return result;
	}

	/**
	 * 获取Https证书。
	 * @param  req  servlet的Request请求对应。
	 * @return 证书 。
	 */
	private static X509Certificate getX509CertificateByHttps(HttpServletRequest req) {
	
		X509Certificate[] certs = null;
		// The servlet container puts the client chain in this attribute as an array. Element 0 is
		// the client's own certificate.
		if (req.getAttribute(httpsCertAttrName) == null) {
			return null;
		} else {
			certs = (X509Certificate[]) req.getAttribute(httpsCertAttrName);
		}
		
		return certs[0];
	}
	
	/**
	 * 签名验证。
	 * @param  req  servlet的Request请求对应。
	 * @return 证书。
	 * @throws Exception
	 */
	public static X509Certificate callValidateBySignature(HttpServletRequest req)
			throws Exception {
		return validateBySignature(req, staticCfgFilePath);
	}

	/**
	 * 正常JSP提交方式验证证书
	 * @param req
	 * @param cfgFilePath
	 * @return
	 * @throws Exception
	 */
	public static X509Certificate validateBySignature(HttpServletRequest req,
			String cfgFilePath) throws Exception {
		X509Certificate cert = null;

		HttpSession session = req.getSession();
		/*从Session中获取服务器生成的用于签名数据签名数据*/
		Object obj = session.getAttribute(SignatureConstant.Login.SESSION_TOSIGNATUREVALUE);

		// The challenge must already be in the session under SESSION_TOSIGNATUREVALUE; without it
		// the login is rejected.
		if (obj == null) {
			throw new Exception("客户端未安装证书，未使用证书登陆。");
		}
		String toSignatureValue = (String) obj;

		/*从jsp提交的表单中获取签名值*/
		String signatureValue = req.getParameter(SignatureConstant.Login.ATTR_SIGNATUREVALUE);
		// Both the stored challenge and the submitted signature must be non-empty.
		if (toSignatureValue.equals("") || (null == signatureValue) || signatureValue.equals("")) {
			throw new Exception("客户端未安装证书，未使用证书登陆。");
		}

		try {
			cfgFilePath = getCfgFilePath(req, cfgFilePath);
			CertificateUtil.init(cfgFilePath);
		} catch (Exception e) {
			throw new Exception("初始化失败：" + e.getMessage());
		}

		try {
			/*将keyvalue值放入SignatureInfo实体*/
			SignatureInfo nvInfo = new SignatureInfo();
			// The challenge is wrapped as a single name/value item under ATTR_TOSIGNATUREVALUE,
			// with no original data set, and passed to SignatureUtil.verifySignature together with
			// the submitted signature.
			String[] names = new String[] { SignatureConstant.Login.ATTR_TOSIGNATUREVALUE };
			String[] values = new String[] { toSignatureValue };
			nvInfo.setNameArray(names);
			nvInfo.setValueArray(values);
			nvInfo.setSignatureValue(signatureValue);
			/*验证签名*/
			cert = SignatureUtil.verifySignature(nvInfo);

		} catch (Exception e) {
			throw new Exception("验证签名失败：" + e.getMessage());
		}

		// An invalid status throws inside this try. Its prompt therefore reaches the caller
		// prefixed with the certificate-failure text.
		try {
			/*验证证书*/
			int ret = CertificateUtil.verifyCertificate(cert);
			if (!CertificateUtil.isValidCertificate(ret)) {
				String retPrompt = CertificateUtil.getCertificateStatusPrompt(ret);
				throw new Exception(retPrompt);
			}
			// The session is written only after the status check has passed.
			setSession(cert, req);// 存入会话
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("验证证书失败：" + e.getMessage());
		}

		return cert;
	}

	/**
	 * 设置链接session。
	 * @param cert  证书 。
	 * @param req   servlet的Request请求。
	 */
	private static void setSession(X509Certificate cert, HttpServletRequest req) {
		// Stores the certificate object and three strings derived from it under the keys defined
		// in SignatureConstant.Session.
		HttpSession httpsession = req.getSession();
		httpsession.setAttribute(SignatureConstant.Session.CERTIFICATEINFO, cert);
		httpsession.setAttribute(SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN,
				CertificateUtil.getCertIssuerDN(cert));
		httpsession.setAttribute(SignatureConstant.Session.CERTIFICATEINFO_SERIALNUMBER,
				CertificateUtil.getCertHexSerialNumber(cert));
		httpsession.setAttribute(SignatureConstant.Session.CERTIFICATEINFO_COMMONNAME,
				CertificateUtil.getCertCommonName(cert));
	
	}

	/**
	 * 得到配置文件路径。
	 * @param req servlet的Request请求。
	 * @param cfgFilePath  配置文件路径。
	 * @return 配置文件路径。
	 */
	private static String getCfgFilePath(HttpServletRequest req, String cfgFilePath) {
		// Maps the bare file name onto the web application's WEB-INF folder. For example,
		// SafetyConfig.xml becomes the real filesystem path of /WEB-INF/SafetyConfig.xml.
		return req.getSession().getServletContext()
				.getRealPath("/WEB-INF/" + cfgFilePath);
	}
}
