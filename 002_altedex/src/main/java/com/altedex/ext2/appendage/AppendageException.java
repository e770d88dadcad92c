/*
 * Checked exception whose constructors hand the message and cause straight to Exception.
 */
package com.altedex.ext2.appendage;

public class AppendageException extends Exception { 

    public AppendageException() {
        super();
    }

    public AppendageException(String message) {
        super(message);
    }

    public AppendageException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * If the cause has no message, its simple class name is used instead, so java.io.IOException
     * yields IOException.
     */
    public AppendageException(Throwable cause) {
        super(cause.getMessage() == null ? cause.getClass().getName().substring(cause.getClass().getName().lastIndexOf(".")+1) : cause.getMessage(), 
              cause);
    }
    
}
