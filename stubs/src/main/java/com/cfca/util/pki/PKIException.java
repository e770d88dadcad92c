/* Stand-in for the CFCA PKI SDK (com.cfca.util.pki.*, a certificate and signature library that
 * cannot be had), built on java.security with only the members this project calls. Checks that
 * need the CA's online services refuse (PKIException) rather than pass. */
package com.cfca.util.pki;

/**
 * A failed PKI operation. The error code of this stand-in is never numeric.
 */
public class PKIException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errCode;

	public PKIException(String errCode, String message) {
		super(message);
		this.errCode = errCode;
	}

	public PKIException(String errCode, String message, Throwable cause) {
		super(message, cause);
		this.errCode = errCode;
	}

	public String getErrCode() {
		return errCode;
	}
}
