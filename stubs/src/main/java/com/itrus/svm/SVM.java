/* Stand-in for the iTrus crypto SDK (com.itrus.*, certificate checks and signatures, which cannot be
 * had), built on java.security with only the members this project calls. Signatures use this
 * stand-in's own envelope (see SenderBcImpl), so signatures made by the vendor's client control
 * are refused rather than passed. */
package com.itrus.svm;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.bouncycastle.util.encoders.Base64;

/**
 * Signature verification.
 */
public class SVM {

	/**
	 * Verifies a Base64 signature envelope made by SenderBcImpl.signMessage over the bytes of
	 * data (platform charset, as the signer uses).
	 * 
	 * @return the signer's certificate
	 * @throws GeneralSecurityException
	 *             when the signature is malformed or does not match
	 */
	public static X509Certificate verifySignature(String data, String signature) throws GeneralSecurityException {
		if (data == null || signature == null)
			throw new SignatureException("no data or no signature");
		String alg;
		X509Certificate cert;
		byte[] sig;
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.decode(signature)));
			alg = in.readUTF();
			int len = in.readInt();
			if (len <= 0 || len > in.available())
				throw new SignatureException("bad certificate length");
			byte[] der = new byte[len];
			in.readFully(der);
			cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(der));
			sig = new byte[in.available()];
			in.readFully(sig);
		} catch (Exception e) {
			throw new SignatureException("malformed signature: " + e.getMessage());
		}
		Signature s = Signature.getInstance(alg);
		s.initVerify(cert.getPublicKey());
		s.update(data.getBytes());
		if (!s.verify(sig))
			throw new SignatureException("signature does not match the data");
		return cert;
	}
}
