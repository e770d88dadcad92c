/* Stand-in for the iTrus crypto SDK (com.itrus.*, certificate checks and signatures, which cannot be
 * had), built on java.security with only the members this project calls. Signatures use this
 * stand-in's own envelope (see SenderBcImpl), so signatures made by the vendor's client control
 * are refused rather than passed. */
package com.itrus.cryptorole.bc;

import com.itrus.cryptorole.CryptoException;
import com.itrus.cryptorole.NotSupportException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;

/**
 * Signs with a key from a PKCS#12 (.pfx/.p12) or JKS key store.
 * <p>
 * The signature is this stand-in's envelope: the UTF string (DataOutputStream.writeUTF) of the
 * Java signature algorithm, the int length and DER bytes of the signer's certificate, then the
 * signature bytes. SVM.verifySignature reads the same envelope.
 */
public class SenderBcImpl {

	private PrivateKey key;

	private X509Certificate certificate;

	public void initCertWithKey(String keyStorePath, char[] storePassword, String alias, char[] keyPassword)
			throws CryptoException, NotSupportException {
		String lower = keyStorePath.toLowerCase();
		String type = lower.endsWith(".jks") || lower.endsWith(".keystore") ? "JKS" : "PKCS12";
		try {
			KeyStore ks = KeyStore.getInstance(type);
			InputStream in = new FileInputStream(keyStorePath);
			try {
				ks.load(in, storePassword);
			} finally {
				in.close();
			}
			if (alias == null || alias.length() == 0 || !ks.isKeyEntry(alias))
				throw new CryptoException("no private key under alias " + alias);
			key = (PrivateKey) ks.getKey(alias, keyPassword);
			certificate = (X509Certificate) ks.getCertificate(alias);
		} catch (CryptoException e) {
			throw e;
		} catch (Exception e) {
			throw new CryptoException("cannot read key store " + keyStorePath + ": " + e.getMessage(), e);
		}
		if (algorithm() == null)
			throw new NotSupportException("unsupported key type " + key.getAlgorithm());
	}

	public byte[] signMessage(byte[] data) throws CryptoException {
		if (key == null)
			throw new CryptoException("initCertWithKey has not run");
		try {
			String alg = algorithm();
			Signature s = Signature.getInstance(alg);
			s.initSign(key);
			s.update(data);
			byte[] sig = s.sign();
			byte[] cert = certificate.getEncoded();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeUTF(alg);
			out.writeInt(cert.length);
			out.write(cert);
			out.write(sig);
			out.flush();
			return bos.toByteArray();
		} catch (Exception e) {
			throw new CryptoException("signing failed: " + e.getMessage(), e);
		}
	}

	private String algorithm() {
		if ("RSA".equals(key.getAlgorithm()))
			return "SHA256withRSA";
		if ("EC".equals(key.getAlgorithm()))
			return "SHA256withECDSA";
		if ("DSA".equals(key.getAlgorithm()))
			return "SHA256withDSA";
		return null;
	}
}
