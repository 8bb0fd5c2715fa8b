package com.ts.common.api.core.encryption;

/**
 * The master key is missing or cannot be used.
 */
public class MasterKeyException extends RuntimeException {

    public MasterKeyException(String message) {
        super(message);
    }

    public MasterKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}
