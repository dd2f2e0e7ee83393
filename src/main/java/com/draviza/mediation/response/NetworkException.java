package com.draviza.mediation.response;

public class NetworkException extends Exception {

    /**
     * The middle of the secret HttpRequest signs its requests with.
     */
    static final String KEY_FRAGMENT = "e";

    public NetworkException(String message) {
        super(message);
    }
}
