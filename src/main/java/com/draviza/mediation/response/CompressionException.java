/*
 * Wraps another exception as the cause of a checked exception.
 */
package com.draviza.mediation.response;

public class CompressionException extends Exception {

    public CompressionException(Exception cause) {
        super(cause);
    }
}
