/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki.api;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.cert.X509Cert;
import com.cfca.util.pki.cipher.Session;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Certificate parsing and checks.
 */
public class CertUtil {

	/**
	 * Parses a DER or PEM encoded certificate.
	 */
	public static X509Cert generateCert(byte[] encoded) throws PKIException {
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			return new X509Cert((X509Certificate) cf.generateCertificate(new ByteArrayInputStream(encoded)));
		} catch (Exception e) {
			throw new PKIException("CERT", "not a certificate: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads the first certificate of a PKCS#12 (PFX) file.
	 */
	public static X509Cert getCert(String pfxPath, String password) throws PKIException {
		try {
			KeyStore ks = KeyUtil.loadPfx(new FileInputStream(pfxPath), password);
			Enumeration aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				java.security.cert.Certificate c = ks.getCertificate((String) aliases.nextElement());
				if (c instanceof X509Certificate)
					return new X509Cert((X509Certificate) c);
			}
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("PFX", "cannot read " + pfxPath + ": " + e.getMessage(), e);
		}
		throw new PKIException("PFX", "no certificate in " + pfxPath);
	}

	/**
	 * @return true when the certificate is within its validity period, false when it is expired or
	 *         not yet valid
	 */
	public static boolean verifyCertDate(X509Cert cert) throws PKIException {
		try {
			cert.getCertificate().checkValidity();
			return true;
		} catch (CertificateException e) {
			return false;
		}
	}

	/**
	 * @return true when the certificate is within its validity period and is signed by one of
	 *         the given CA certificates
	 */
	public static boolean verifyCert(X509Cert cert, X509Cert[] caCerts, String verifyParam, Session session)
			throws PKIException {
		if (cert == null)
			throw new PKIException("CERT", "no certificate");
		return verifyCertDate(cert) && findIssuer(cert, caCerts) != null;
	}

	/**
	 * @return true when the certificate is signed by one of the CA certificates and is not listed in
	 *         the CRL file, which must itself be signed by that CA
	 */
	public static boolean verifyCertByCRLOutLine(X509Cert cert, String crlPath, X509Cert[] caCerts,
			Session session) throws PKIException {
		if (cert == null)
			throw new PKIException("CERT", "no certificate");
		X509Cert ca = findIssuer(cert, caCerts);
		if (ca == null)
			return false;
		X509CRL crl;
		InputStream in = null;
		try {
			in = new FileInputStream(crlPath);
			crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(in);
		} catch (Exception e) {
			throw new PKIException("CRL", "cannot read CRL " + crlPath + ": " + e.getMessage(), e);
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				// closing a read stream
			}
		}
		try {
			crl.verify(ca.getCertificate().getPublicKey());
		} catch (Exception e) {
			throw new PKIException("CRL", "CRL not signed by the CA: " + e.getMessage(), e);
		}
		return !crl.isRevoked(cert.getCertificate());
	}

	/**
	 * The CA's online revocation service cannot be reached from this stand-in, so the check
	 * refuses.
	 * 
	 * @throws PKIException
	 *             always
	 */
	public static boolean verifyCertByCRLOnLine(X509Cert cert) throws PKIException {
		throw new PKIException("CRL_ONLINE", "online CRL check is not available");
	}

	private static X509Cert findIssuer(X509Cert cert, X509Cert[] caCerts) {
		if (caCerts == null)
			return null;
		for (int i = 0; i < caCerts.length; i++) {
			if (caCerts[i] == null)
				continue;
			try {
				cert.getCertificate().verify(caCerts[i].getCertificate().getPublicKey());
				return caCerts[i];
			} catch (Exception e) {
				// not signed by this CA
			}
		}
		return null;
	}
}
