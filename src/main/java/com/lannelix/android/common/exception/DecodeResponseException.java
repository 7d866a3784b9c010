package com.lannelix.android.common.exception;

/**
 * Stored or received text that could not be decoded.
 */
public class DecodeResponseException extends RuntimeException {
    private static final long serialVersionUID = 1L;
}
