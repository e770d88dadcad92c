/*
 * Exercises the PKI library from one static method. It opens a library session, parses a
 * certificate from bytes and prints its subject, issuer and serial number. It then checks the
 * certificate against the online CRL, reads a private key from the same bytes and hashes a sample
 * string with MD5. Exceptions from each of its two stages are printed rather than thrown.
 */
package com.altedex.ext2.safety.cfca;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.api.CertUtil;
import com.cfca.util.pki.api.KeyUtil;
import com.cfca.util.pki.api.SignatureUtil;
import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.JCrypto;
import com.cfca.util.pki.cipher.Session;

public class CFCATest {
	
	/**
	 * 初始化JCrypto 并测试证书
	 * @param certBytes 证书数据
	 */
	public static void init(byte[] certBytes){
		String jcryptoPath =  "JSOFT_LIB";
		//加密类
		JCrypto jCrypto   = JCrypto.getInstance();
		Session session   = null;
	    try {
	    	jCrypto.initialize(jcryptoPath, null);
	    	// If initialization fails, session stays null, and the hash step below still receives
	    	// it.
	    	session = jCrypto.openSession(jcryptoPath); // 获得JCrypto连接
		} catch (PKIException e) {
			e.printStackTrace();
		}
		
		try {
			//验证证书是否在CRL 中
			X509Cert cert = CertUtil.generateCert(certBytes);
			
			System.out.println("证书主题：" + cert.getSubject());
	        System.out.println("证书颁发者：" + cert.getIssuer());
	        System.out.println("证书序列号：" + cert.getStringSerialNumber());
			
			if (CertUtil.verifyCertByCRLOnLine(cert)) {
				System.out.println("证书有效！");
			}
			
			KeyUtil.getPriKey(certBytes, "password");			
			SignatureUtil sUtil = new SignatureUtil();
			byte[] digest = null;
			digest = sUtil.hash ( "123".getBytes(), "MD5", session );
			// Calling toString on a byte array prints its type and identity hash, not the digest
			// bytes.
			System.out.println(digest.toString());
			
		} catch (PKIException e) {
			e.printStackTrace();
		}
		 
	}

}
