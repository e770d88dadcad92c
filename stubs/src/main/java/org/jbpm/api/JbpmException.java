/* A small stand-in for jBPM 4 (this interface/class), written from this program's callers. */
package org.jbpm.api;

public class JbpmException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public JbpmException(String message) {
		super(message);
	}

	public JbpmException(String message, Throwable cause) {
		super(message, cause);
	}
}
