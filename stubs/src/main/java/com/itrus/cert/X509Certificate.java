/* Stand-in for the iTrus crypto SDK (com.itrus.*, certificate checks and signatures, which cannot be
 * had), built on java.security with only the members this project calls. Signatures use this
 * stand-in's own envelope (see SenderBcImpl), so signatures made by the vendor's client control
 * are refused rather than passed. */
package com.itrus.cert;

/**
 * A wrapper of a Java X.509 certificate.
 */
public class X509Certificate {

	private final java.security.cert.X509Certificate certificate;

	private X509Certificate(java.security.cert.X509Certificate certificate) {
		this.certificate = certificate;
	}

	public static X509Certificate getInstance(java.security.cert.X509Certificate certificate) {
		if (certificate == null)
			throw new IllegalArgumentException("no certificate");
		return new X509Certificate(certificate);
	}

	/**
	 * @return the serial number in upper-case hexadecimal
	 */
	public String getHexSerialNumber() {
		return certificate.getSerialNumber().toString(16).toUpperCase();
	}

	public String getIssuerDNString() {
		return certificate.getIssuerX500Principal().getName();
	}

	public Names getSubjectNames() {
		return new Names(certificate.getSubjectX500Principal().getName());
	}
}
