/*
 * Signs text and verifies signatures with the PKI library, using SHA1withRSAEncryption throughout.
 * A lazily created single instance initializes the library once and keeps the opened session in a
 * static field, which every signing and verifying call passes to SignatureUtil. Certificates for
 * verification come from CFCACertUtil, either from the request's client certificate or from a PFX
 * file. Library error codes are turned into strings by CFCAErrorMessageHandler before being thrown
 * as ToftException.
 */
package com.altedex.ext2.safety.cfca.signature;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.api.KeyUtil;
import com.cfca.util.pki.api.SignatureUtil;
import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.JCrypto;
import com.cfca.util.pki.cipher.JKey;
import com.cfca.util.pki.cipher.Session;
import com.altedex.core2.ToftException;
import com.altedex.ext2.safety.cfca.util.CFCACertUtil;
import com.altedex.ext2.safety.cfca.util.CFCAErrorMessageHandler;

import javax.servlet.http.HttpServletRequest;

public class CFCASignatureUtils {

	/**
	 * Set by cfcaInit and shared by all calls; it is separate from the session that CFCACertUtil
	 * opens for itself.
	 */
	private static Session session;
	private static CFCASignatureUtils _cfcaUtil = null;

	private CFCASignatureUtils() throws ToftException {
		cfcaInit();
	}

	/**
	 * 获取CFCASignatureUtils 实例
	 * 
	 * @return
	 * @throws ToftException
	 */
	public static CFCASignatureUtils getCFCASignatureUtils() throws ToftException {
		// If cfcaInit throws, _cfcaUtil stays null, so the next call retries initialization.
		if (_cfcaUtil == null) {
			_cfcaUtil = new CFCASignatureUtils();
		}
		return _cfcaUtil;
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
	 * 验证通过浏览器证书签名后的内容
	 * 
	 * @param originalData 原系数据
	 * @param signedData 签名后的数据
	 * @param request 
	 * @return true 验证成功 false 验证失败
	 * @throws ToftException
	 */
	public boolean verifySignByP1Message(String originalData, String signedData, HttpServletRequest request) throws ToftException {
		SignatureUtil sUtil = new SignatureUtil();
		X509Cert x509Cert = CFCACertUtil.getCFCACertUtil().getUserX509Cert(request);
		boolean flag = false;
		try{
		// Both strings are encoded with the platform default charset, so the signer must have
		// signed the same bytes; any exception other than PKIException becomes the generic failure
		// message.
		flag =  sUtil.p1VerifySignMessage(originalData.getBytes(), signedData.getBytes(), "SHA1withRSAEncryption", x509Cert, session);
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		} catch (Exception e) { 
			throw ToftException.ThrowToftException("验证失败！");
		}
		
		return flag;
	}
	
	/**
	 * 使用P1服务签名信息
	 * 
	 * @param certPath
	 * @param password
	 * @param message
	 * @return 签名后的数据
	 */	
	public String signatureByP1(String certPath, String password, String message)throws ToftException{
		byte[] signedData = null;		
		SignatureUtil sUtil = new SignatureUtil();
		try{
		// The private key is read from the PFX file at certPath and opened with password.
		JKey userKey = KeyUtil.getPriKey(certPath, password);	
		signedData = sUtil.p1SignMessage(message .getBytes(), "SHA1withRSAEncryption", userKey, session);
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		} 		
		// The signature bytes are turned into a String with the platform default charset.
		return new String(signedData) ;
	}
	
	/**
	 * 验证通过PFX证书签名后的内容
	 * 
	 * @param certPath PFX证书路径
	 * @param password 证书密码
	 * @param originalData 原系数据
	 * @param signedData 签名后的数据
	 * @return true 验证成功 false 验证失败
	 * @throws ToftException
	 */	
	public boolean verifyPFXSignByP1Message(String certPath, String password, String originalData, String signedData)throws ToftException{		
		X509Cert x509Cert = CFCACertUtil.getCFCACertUtil().getCAFromPFX(certPath, password);
		SignatureUtil sUtil = new SignatureUtil();
		try {
			return sUtil.p1VerifySignMessage(originalData.getBytes(), signedData.getBytes(), "SHA1withRSAEncryption", x509Cert, session );
		} catch (PKIException e) {
			throw ToftException.ThrowToftException(CFCAErrorMessageHandler.getErrorMessageByErrorCode(e.getErrCode()));
		} catch (Exception e){
			throw ToftException.ThrowToftException("验证失败！");
		}
	}
}
