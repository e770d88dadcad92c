/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki.cert;

import java.security.cert.X509Certificate;

/**
 * An X.509 certificate.
 */
public class X509Cert {

	private final X509Certificate certificate;

	public X509Cert(X509Certificate certificate) {
		this.certificate = certificate;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public String getSubject() {
		return certificate.getSubjectX500Principal().getName();
	}

	public String getIssuer() {
		return certificate.getIssuerX500Principal().getName();
	}

	/**
	 * @return the serial number in upper-case hexadecimal
	 */
	public String getStringSerialNumber() {
		return certificate.getSerialNumber().toString(16).toUpperCase();
	}

	/**
	 * @return the version, e.g. "3"
	 */
	public String getVersion() {
		return String.valueOf(certificate.getVersion());
	}
}
