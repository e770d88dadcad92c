/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki.cipher;

/**
 * An open session on a crypto library.
 */
public class Session {

	private final String libName;

	Session(String libName) {
		this.libName = libName;
	}

	public String getLibName() {
		return libName;
	}
}
