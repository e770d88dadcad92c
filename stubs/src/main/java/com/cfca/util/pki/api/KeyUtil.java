/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki.api;

import com.cfca.util.pki.PKIException;
import com.cfca.util.pki.cipher.JKey;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Enumeration;

/**
 * Private keys from PKCS#12 (PFX) files.
 */
public class KeyUtil {

	/**
	 * @param pfx
	 *            the PFX file path (String) or its content (byte[])
	 * @return the first private key in the PFX
	 */
	public static JKey getPriKey(Object pfx, String password) throws PKIException {
		try {
			InputStream in;
			if (pfx instanceof byte[])
				in = new ByteArrayInputStream((byte[]) pfx);
			else if (pfx instanceof String)
				in = new FileInputStream((String) pfx);
			else
				throw new PKIException("PFX", "not a PFX path or content: " + pfx);
			KeyStore ks = loadPfx(in, password);
			char[] pwd = password == null ? new char[0] : password.toCharArray();
			Enumeration aliases = ks.aliases();
			while (aliases.hasMoreElements()) {
				String alias = (String) aliases.nextElement();
				if (ks.isKeyEntry(alias))
					return new JKey((PrivateKey) ks.getKey(alias, pwd));
			}
		} catch (PKIException e) {
			throw e;
		} catch (Exception e) {
			throw new PKIException("PFX", "cannot read private key: " + e.getMessage(), e);
		}
		throw new PKIException("PFX", "no private key in PFX");
	}

	static KeyStore loadPfx(InputStream in, String password) throws Exception {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, password == null ? new char[0] : password.toCharArray());
			return ks;
		} finally {
			in.close();
		}
	}
}
