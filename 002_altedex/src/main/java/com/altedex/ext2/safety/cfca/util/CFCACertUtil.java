/*
 * Reads the client certificate chain that the servlet container stores in the request attribute
 * "javax.servlet.request.X509Certificate" and converts its entries into the PKI library's
 * X509Cert. It checks the user certificate against the chain's CA certificate, against an offline
 * or online CRL, or against its validity dates. A lazily created single instance initializes the
 * library on construction and stores the session in a static field. Each verify method returns
 * normally on success and throws "TOFT_LOGIN_00017" when the check fails, while library errors go
 * through CFCAErrorMessageHandler.
 */
package com.altedex.ext2.safety.cfca.util;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.api.CertUtil;
import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.JCrypto;
import com.cfca.util.pki.cipher.Session;
import com.altedex.core2.ToftException;
import com.altedex.core2.action.CoreAction;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.servlet.http.HttpServletRequest;

public class CFCACertUtil extends CoreAction{

	/**
	 * Written only by cfcaInit and read only by verifyCert and verifyCAOutline, the two checks
	 * here that need a session.
	 */
	private static Session session;
	private static CFCACertUtil _cfcaUtil = null;
	
	private CFCACertUtil() throws ToftException {
		cfcaInit() ;
	}
	
	public static CFCACertUtil getCFCACertUtil() throws ToftException{		
		// A failed cfcaInit leaves _cfcaUtil null, so the next call tries the construction again.
		if(_cfcaUtil == null ){
			_cfcaUtil = new CFCACertUtil();
		}		
		return _cfcaUtil;
	}

	/**
	 * 在控制台打印Cert 相关信息
	 * 
	 * @param request
	 * @throws ToftException
	 */
	public void showCertInfo(HttpServletRequest request) throws ToftException {
		// Expects a client certificate on the request, because getUserX509Cert returns null
		// without one.
		X509Cert cert = getUserX509Cert(request);
		System.out.println("/--------------- Certificate Info Begin ---------------/");
		System.out.println("证书主题：" + cert.getSubject());
		System.out.println("证书颁发者：" + cert.getIssuer());
		System.out.println("证书序列号：" + cert.getStringSerialNumber());
		System.out.println("证书版本号：" + cert.getVersion());
		System.out.println("/--------------- Certificate Info End ---------------/");
	}
	
	/**
	 * 初始化JCrypto
	 * 
	 * @throws ToftException
	 */
	private static void cfcaInit() throws ToftException {
		JCrypto jCrypto = JCrypto.getInstance();
		try {
			jCrypto.initialize("JSOFT_LIB", null);
			session = jCrypto.openSession("JSOFT_LIB"); // 获得JCrypto连接
		} catch (PKIException e) {
			throw ToftException.ThrowToftException("初始化CFCA加密库失败：" + e.getMessage());
		}
	}
		
	/**
	 * 用CA证书验证用户证书
	 * 
	 * @param request 
	 * @param verifyParam 验证参数
	 * @throws ToftException
	 */
	public void verifyCert(HttpServletRequest request,String verifyParam) throws ToftException {
		X509Cert x509cert =getUserX509Cert(request);		
		// The chain's last entry is the only CA passed to the check; for a chain [user,
		// intermediate, root], only root is used.
		X509Cert[] x500certificate = { getCAX09Cert(request)};
		
		try {
			// verifyParam is handed to the library unchanged; a false result becomes the
			// TOFT_LOGIN_00017 error, and a PKIException becomes its mapped message.
			if(!CertUtil.verifyCert(x509cert, x500certificate, verifyParam,
					session)){
				throw ToftException.ThrowToftException("TOFT_LOGIN_00017");
			}
			
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}

	}

	/**
	 * 验证本地下载的CRL列表方式
	 * 
	 * @param request 
	 * @param crlPath crl列表文件路径
	 * @throws ToftException
	 */
	public void verifyCAOutline(HttpServletRequest request,String crlPath) throws ToftException {		
		X509Cert x509cert =getUserX509Cert(request);		
		X509Cert[] x500certificate = { getCAX09Cert(request)};	
		
		try {
			// Checks against the CRL file at crlPath instead of fetching one, again trusting only
			// the chain's last certificate.
			if( CertUtil.verifyCertByCRLOutLine(x509cert, crlPath, x500certificate, session)==false){
				throw ToftException.ThrowToftException("TOFT_LOGIN_00017");
			}
			
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}

	}	
	/**
	 * 用CRL验证用户证书
	 * @param request
	 * @throws ToftException
	 */
	public void verifyCAOnLine(HttpServletRequest request) throws ToftException {
		X509Cert x509cert =getUserX509Cert(request);
		
		try {
			// The online CRL check needs neither a session nor the CA certificate, only the user
			// certificate.
			if(CertUtil.verifyCertByCRLOnLine(x509cert) == false){
				throw ToftException.ThrowToftException("TOFT_LOGIN_00017");
			}
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}
	}
	
	/**
	 * 验证证书有效期
	 * @param request
	 * @throws ToftException
	 */
	
	public void verifyCADate(HttpServletRequest request) throws ToftException {
		X509Cert cert = getUserX509Cert(request);		
		try {
			// Only the validity dates are checked here; neither the chain nor a CRL is consulted.
			if(!CertUtil.verifyCertDate(cert)){
				throw ToftException.ThrowToftException("TOFT_LOGIN_00017");
			}
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}
	}

	
	/**
	 * 获取证书链
	 * 
	 * @param request
	 * @return X509Cert[]
	 * @throws ToftException
	 */
	private X509Cert[] getCertChain(HttpServletRequest request)
			throws ToftException {
		// Same source as getUserX509Cert; null means the request carried no client certificate.
		X509Certificate[] certificateArray = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
		if (certificateArray == null) {
			return null;
		}
		// Output keeps the input order; the first entry that fails conversion ends the loop, and
		// its specific message is replaced by the generic conversion error.
		X509Cert[] certChain = new X509Cert[certificateArray.length];
		try {
			for (int i = 0; i < certificateArray.length; i++) {
				X509Certificate certificate = certificateArray[i];
				certChain[i] = getX509Cert(certificate);
			}
		} catch (ToftException e) {
			throw ToftException.ThrowToftException("证书转换出错！");
		}
		return certChain;
	}
	
	/**
	 * JavaX509Certificate转换成X509Cert
	 * 
	 * @param certificate
	 * @return X509Cert
	 * @throws ToftException
	 */
	public X509Cert getX509Cert(X509Certificate certificate) throws ToftException {
		try {
			// Takes the Java certificate's encoded bytes from getEncoded and parses them with the
			// library, so both objects describe the same certificate.
			return CertUtil.generateCert(certificate.getEncoded());
		} catch (CertificateEncodingException e) {
			throw ToftException.ThrowToftException("证书转换出错！");
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}
	}

	/**
	 * 获取用户证书
	 * 
	 * @param request
	 * @return X509Cert
	 * @throws ToftException
	 */
	public X509Cert getUserX509Cert(HttpServletRequest request) throws ToftException {
		try{
			X509Certificate[] certificateArray = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
			if (certificateArray == null) {
				return null;
			}
			
			// The servlet attribute lists the client's own certificate first, followed by the
			// certificates that issued it.
			X509Certificate certificate = certificateArray[0];
	
			return CertUtil.generateCert(certificate.getEncoded() );
		} catch (CertificateEncodingException e) {
			throw ToftException.ThrowToftException("证书转换出错！");
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}
		
	}
	
	/**
	 * 获取CA证书（证书链中的最后一个）
	 * 
	 * @param request
	 * @return X509Cert
	 * @throws ToftException
	 */
	public X509Cert getCAX09Cert(HttpServletRequest request) throws ToftException {
		try{
		X509Certificate[] certificateArray = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
		if (certificateArray == null) {
			return null;
		}
		int cert_array_len = certificateArray.length;
		// With a single-certificate chain, first and last are the same entry, so this returns the
		// user certificate itself.
		X509Certificate x509Certificate = certificateArray[cert_array_len-1];
		X509Cert signCert = CertUtil.generateCert(x509Certificate.getEncoded());
		return signCert ;
		} catch (CertificateEncodingException e) {
			throw ToftException.ThrowToftException("证书转换出错！");
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}
		
	}
	
	/**
	 * 从PFX证书中获取X509Cert
	 * 
	 * @param certPath PFX证书路径
	 * @param password 证书密码
	 * @return X509Cert
	 * @throws ToftException
	 */
	public X509Cert getCAFromPFX(String certPath ,String password) throws ToftException {	
		try{
			// Reads the certificate from the PFX file at certPath, opened with password; no
			// request or session is involved.
			return CertUtil.getCert(certPath, password);
			} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		}		
	}
}
