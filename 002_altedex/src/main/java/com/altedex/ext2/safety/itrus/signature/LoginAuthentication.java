/*
 * Verifies a client certificate in one of two ways: from the TLS request attribute, or from a
 * signature the browser made over a challenge string kept in the session. Both paths first
 * initialise CertificateUtil from a config file under /WEB-INF/ and then check the certificate's
 * status code. On success, setSession copies the certificate, its issuer DN, hex serial number and
 * common name into the session. Initialisation must come before verifyCertificate in each path,
 * and each failure surfaces as an Exception whose message names the stage that failed.
 */
package com.altedex.ext2.safety.itrus.signature;

import com.altedex.ext2.safety.itrus.info.SignatureInfo;
import com.altedex.ext2.safety.itrus.util.CertificateUtil;
import com.altedex.ext2.safety.itrus.util.SignatureUtil;
import com.altedex.utils.ToftLogger;
import com.altedex.utils.web.PathUtils;

import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 用户登陆鉴别类。
 * 
 */
public class LoginAuthentication {
	/**
	 * Default config file name, resolved to /WEB-INF/SafetyConfig.xml by getCfgFilePath.
	 */
	private static String staticCfgFilePath = "SafetyConfig.xml";
	/**
	 * Standard servlet request attribute under which the container exposes the client certificate
	 * chain on TLS connections.
	 */
	private static String httpsCertAttrName = "javax.servlet.request.X509Certificate";

	/**
	 * 通过SSL通道认证身份。
	 * 说明： 若通过SSL认证，将在request中得到Attribute(X509Certificate certs[]中取得客户端的证书信息。
	 * 若服务器禁用了SSL，则无法取得客户证书。
	 * 
	 * @param request
	 *            用户请求对象。
	 * @return 是否成功
	 * @throws Exception
	 */
	public static boolean validateByHttps(HttpServletRequest request)
			throws Exception {
		return validateByHttps(request, staticCfgFilePath);
	}

	/**
	 * 通过SSL通道认证身份。
	 * 说明： 若通过SSL认证，将在request中得到Attribute(X509Certificate certs[]中取得客户端的证书信息。
	 * 若服务器禁用了SSL，则无法取得客户证书。
	 * 
	 * @param request
	 *            用户请求对象。
	 * @param cfgFilePath
	 *            配置文件在web应用中的路径，例如：
	 *            /WEB-INF/SafetyConfig.xml，则此处写：SafetyConfig.xml
	 * @return 是否成功
	 * @throws Exception
	 */
	public static boolean validateByHttps(HttpServletRequest request,
			String cfgFilePath) throws Exception {
		boolean blnReturn = false;

		// A request without a client certificate returns false rather than throwing.
		X509Certificate jdkX509Cert = getX509CertificateByHttps(request);
		if (jdkX509Cert == null) {
			return blnReturn;
		}

		// 验证证书是否有效
		try {
			// 初始化
			CertificateUtil.init(getCfgFilePath(request, cfgFilePath));
		} catch (Exception e) {
			throw new Exception("初始化失败：" + e.getMessage());
		}

		// 验证证书
		int ret = CertificateUtil.verifyCertificate(jdkX509Cert);
		// Any status code that isValidCertificate rejects becomes an Exception carrying the
		// readable prompt for that code.
		if (CertificateUtil.isValidCertificate(ret)) {
			;
		} else {
			throw new Exception(CertificateUtil.getCertificateStatusPrompt(ret));
		}

		// 如果验证通过则将证书信息保存到session
		setSession(jdkX509Cert, request);

		blnReturn = true;
		return blnReturn;
	}

	/**
	 * 得到客户端的证书
	 * 
	 * @param request
	 * @return X509Certificate 证书
	 */
	private static X509Certificate getX509CertificateByHttps(
			HttpServletRequest request) {
		// When present, the attribute holds the chain with the client's own certificate first, so
		// element zero is returned.
		if (request.getAttribute(httpsCertAttrName) == null) {
			return null;
		}
		X509Certificate[] certs = (X509Certificate[]) request
				.getAttribute(httpsCertAttrName);
		return certs[0];
	}

	/**
	 * 通过客户端上传的签名值以及要签名的值，进行签名验证。
	 * 
	 * @param request
	 * @return X509Certificate 证书
	 * @throws Exception
	 */
	public static X509Certificate callValidateBySignature(
			HttpServletRequest request) throws Exception {
		return validateBySignature(request, staticCfgFilePath);
	}

	/**
	 * 通过客户端上传的签名值以及要签名的值，进行签名验证。
	 * 
	 * @param request
	 *            用户请求对象。
	 * @param cfgFilePath
	 *            配置文件在web应用中的路径，例如：
	 *            /WEB-INF/SafetyConfig.xml，则此处写：SafetyConfig.xml
	 * @return X509Certificate 证书
	 * @throws Exception
	 */
	public static X509Certificate validateBySignature(
			HttpServletRequest request, String cfgFilePath) throws Exception {
		X509Certificate jdkX509Cert = null;

		// The challenge was stored in the session by LoginCertificateList when the form was
		// rendered; without it there is nothing to check the signature against.
		Object objToSignValue = request.getSession().getAttribute(
				SignatureConstant.Login.SESSION_TOSIGNATUREVALUE);

		// 取得要验证的字符串
		if (objToSignValue == null) {
			throw new Exception("客户端未安装证书，未使用证书登陆。");
		}
		String strToSignValue = (String) objToSignValue;

		// 取得对签名串进行签名后得到的签名值
		String strSignatureValue = request
				.getParameter(SignatureConstant.Login.ATTR_SIGNATUREVALUE);

		// An empty challenge, or a missing or empty signature parameter, is treated the same as
		// having no certificate.
		if (strToSignValue.equals("") || strSignatureValue == null
				|| strSignatureValue.equals("")) {
			throw new Exception("客户端未安装证书，未使用证书登陆。");
		}

		// The signed data is described as one name/value pair, with the same ATTR_TOSIGNATUREVALUE
		// name and challenge value that the login page script hands to DoLogonSign.
		String[] nameArray = new String[1];
		nameArray[0] = SignatureConstant.Login.ATTR_TOSIGNATUREVALUE;
		String[] valueArray = new String[1];
		// The value is read from the session copy, not from the posted hidden field of the same
		// name.
		valueArray[0] = strToSignValue;
				
		try{
            //初始化
            ToftLogger.debug("------> 初始化开始 ");
            CertificateUtil.init(getCfgFilePath(request, cfgFilePath));
        }catch(Exception e){
            throw new Exception("初始化失败：" + e.getMessage());
        }
        
        try{
            //验证签名
            ToftLogger.debug("------> 验证签名开始 ");
            SignatureInfo signatureInfo = new SignatureInfo();
            signatureInfo.setNameArray(nameArray);
            signatureInfo.setValueArray(valueArray);
            signatureInfo.setSignatureValue(strSignatureValue);
            // verifySignature returns the signer's certificate, and the next block checks that
            // certificate's status.
            jdkX509Cert = SignatureUtil.verifySignature(signatureInfo);    
        }catch(Exception e){
            throw new Exception("验证签名失败：" + e.getMessage());
        }
        
        try{
            //验证证书            
            ToftLogger.debug("------> 验证证书开始 ");
            int ret = CertificateUtil.verifyCertificate(jdkX509Cert);                 
            ToftLogger.debug("------> CVM.verifyCertificate(jdkX509Cert)验证返回值: " + ret);
            if(CertificateUtil.isValidCertificate(ret)){
                ;
            }else{
                throw new Exception(CertificateUtil.getCertificateStatusPrompt(ret));
            }
            //如果验证通过则将证书信息保存到session    
            setSession(jdkX509Cert, request);
            
        }catch(Exception e){
        	e.printStackTrace();
            throw new Exception("验证证书失败：" + e.getMessage());
        }

		return jdkX509Cert;
	}

	/**
	 * Stores the certificate object and three derived strings under the SignatureConstant.Session
	 * keys; CertificateFilterHidden later reads the issuer DN and the certificate back.
	 */
	private static void setSession(X509Certificate jdkX509Cert,
			HttpServletRequest request) {
		HttpSession session = request.getSession();

		session.setAttribute(SignatureConstant.Session.CERTIFICATEINFO,
				jdkX509Cert);
		session.setAttribute(
				SignatureConstant.Session.CERTIFICATEINFO_ISSUERDN,
				CertificateUtil.getCertIssuerDN(jdkX509Cert));
		session
				.setAttribute(
						SignatureConstant.Session.CERTIFICATEINFO_SERIALNUMBER,
						CertificateUtil.getCertHexSerialNumber(jdkX509Cert));
		session.setAttribute(
				SignatureConstant.Session.CERTIFICATEINFO_COMMONNAME,
				CertificateUtil.getCertCommonName(jdkX509Cert));
	}

	/**
	 * Resolves a name relative to /WEB-INF/ through PathUtils; for example, SafetyConfig.xml
	 * becomes the real filesystem path of /WEB-INF/SafetyConfig.xml under the web root.
	 */
	private static String getCfgFilePath(HttpServletRequest request,
			String cfgFilePath) {
		String realPath = PathUtils.getRealPathBaseWebRoot("/WEB-INF/"
				+ cfgFilePath);
		ToftLogger.debug("------> 获取天威诚信配置文件路径成功: " + realPath);
		return realPath;
	}

}
