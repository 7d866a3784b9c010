package com.lannelix.android.common.exception;

/**
 * JSON text that does not map to the wanted class. Unchecked, like a Gson parse failure.
 */
public class JsonException extends DecodeResponseException {
    private static final long serialVersionUID = 1L;
}
