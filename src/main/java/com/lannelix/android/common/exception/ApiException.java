package com.lannelix.android.common.exception;

/**
 * A failure reported by the server, as opposed to a network failure.
 */
public class ApiException extends Exception {
    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }
}
