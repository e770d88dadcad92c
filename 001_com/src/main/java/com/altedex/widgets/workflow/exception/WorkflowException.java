/*
 * Unchecked workflow exception that may carry an error code next to its message; constructors
 * without a code argument leave it null until setErrorCode assigns one.
 */
package com.altedex.widgets.workflow.exception;

/**
 * 工作流 异常<br>
 * 
 */
public class WorkflowException extends RuntimeException {

 private static final long serialVersionUID = -5788851870298615523L;

	private String errorCode;

	public WorkflowException() {
		super();
	}

	public WorkflowException(String message) {
		super(message);
	}

	public WorkflowException(String errorCode, String message) {
		// Code "1001" with message "missing id" gives the message "errorCode:1001;missing id"; the
		// constructor that also takes a cause builds the same text.
		super("errorCode:" + errorCode + ";" + message);
		this.errorCode = errorCode;
	}
	
	public WorkflowException(Throwable cause) {
		super(cause);
	}

	public WorkflowException(String errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	public WorkflowException(Throwable cause, String message) {
		super(message, cause);
	}

	public WorkflowException(Throwable cause, String errorCode, String message) {
		super("errorCode:" + errorCode + ";" + message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
