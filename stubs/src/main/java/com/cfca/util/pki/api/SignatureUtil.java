/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki.api;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.JKey;
import com.cfca.util.pki.cipher.Session;

import java.security.MessageDigest;
import java.security.Signature;

import org.bouncycastle.util.encoders.Base64;

/**
 * Digests and PKCS#1 signatures. Signed data is the Base64 text of the raw signature.
 * Algorithm names such as "SHA1withRSAEncryption" are read as the Java name "SHA1withRSA".
 */
public class SignatureUtil {

	public byte[] hash(byte[] data, String algorithm, Session session) throws PKIException {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (Exception e) {
			throw new PKIException("ALG", "unsupported digest " + algorithm, e);
		}
	}

	/**
	 * @return the Base64 text of the signature, as bytes
	 */
	public byte[] p1SignMessage(byte[] data, String algorithm, JKey key, Session session) throws PKIException {
		try {
			Signature s = Signature.getInstance(javaName(algorithm));
			s.initSign(key.getPrivateKey());
			s.update(data);
			return Base64.encode(s.sign());
		} catch (Exception e) {
			throw new PKIException("SIGN", "signing failed: " + e.getMessage(), e);
		}
	}

	/**
	 * @param signedData
	 *            the Base64 text of the signature, as bytes
	 * @return whether signedData is a valid signature of data by the certificate's key
	 */
	public boolean p1VerifySignMessage(byte[] data, byte[] signedData, String algorithm, X509Cert cert,
			Session session) throws PKIException {
		if (cert == null)
			throw new PKIException("CERT", "no certificate");
		byte[] sig;
		try {
			sig = Base64.decode(signedData);
		} catch (Exception e) {
			return false;
		}
		try {
			Signature s = Signature.getInstance(javaName(algorithm));
			s.initVerify(cert.getCertificate().getPublicKey());
			s.update(data);
			return s.verify(sig);
		} catch (java.security.SignatureException e) {
			return false;
		} catch (Exception e) {
			throw new PKIException("VERIFY", "verification failed: " + e.getMessage(), e);
		}
	}

	private static String javaName(String algorithm) {
		return algorithm.endsWith("Encryption") ? algorithm.substring(0, algorithm.length() - "Encryption".length())
				: algorithm;
	}
}
