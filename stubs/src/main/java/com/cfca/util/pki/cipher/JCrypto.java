/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki.cipher;

import com.cfca.util.pki.PKIException;

import java.util.HashSet;
import java.util.Set;

/**
 * The crypto library. Here every library name maps to the Java platform's own providers; a session
 * can only be opened on a library that was initialized.
 */
public class JCrypto {

	private static final JCrypto INSTANCE = new JCrypto();

	private final Set initialized = new HashSet();

	public static JCrypto getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(String libName, Object param) throws PKIException {
		if (libName == null)
			throw new PKIException("LIB", "no crypto library named");
		initialized.add(libName);
	}

	public synchronized Session openSession(String libName) throws PKIException {
		if (!initialized.contains(libName))
			throw new PKIException("LIB", "crypto library not initialized: " + libName);
		return new Session(libName);
	}
}
