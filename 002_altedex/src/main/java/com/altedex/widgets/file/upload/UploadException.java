/*
 * Checked exception that carries upload failures, with a message, a cause, or both.
 */
package com.altedex.widgets.file.upload;

public class UploadException  extends Exception{

	public UploadException(){
		super();
	}

	public UploadException(String message) {
		super(message);
	}

	public UploadException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * If the cause has no message, its simple class name is used instead; for example,
	 * java.sql.SQLException gives "SQLException".
	 */
	public UploadException(Throwable cause) {
		super(cause.getMessage()== null ? cause.getClass().getName().substring(cause.getClass().getName().lastIndexOf(".")+1): cause.getMessage(), cause);
	}

}
