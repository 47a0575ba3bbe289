/*
 * Checked exception for extraction failures, with or without an underlying cause.
 */
package com.norvetro.savefrom.engine.exceptions;

public class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }

    public ExtractionException(String message, Throwable cause) {
        super(message, cause);
    }
}
