package com.dorvemex.unittest.commons;

/**
 * Thrown when an annotation is used where it is not allowed.
 */
public class IllegalAnnotationException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public IllegalAnnotationException(String message) {
        super(message);
    }
}
