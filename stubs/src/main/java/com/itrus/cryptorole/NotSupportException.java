/* Stand-in for the iTrus crypto SDK (com.itrus.*, certificate checks and signatures, which cannot be
 * had), built on java.security with only the members this project calls. Signatures use this
 * stand-in's own envelope (see SenderBcImpl), so signatures made by the vendor's client control
 * are refused rather than passed. */
package com.itrus.cryptorole;

public class NotSupportException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotSupportException(String message) {
		super(message);
	}

	public NotSupportException(String message, Throwable cause) {
		super(message, cause);
	}
}
