package com.ts.common.api.core;

/**
 * An error reported by the common layer: a numeric code and the number of underlying failures
 * (for example failed biometric attempts), with a message and the cause that led to it.
 */
public abstract class Error extends Throwable {

    protected Error(String message, Throwable cause) {
        super(message, cause);
    }

    public abstract int getErrorCode();

    public abstract int getUnderlyingFailureCount();
}
