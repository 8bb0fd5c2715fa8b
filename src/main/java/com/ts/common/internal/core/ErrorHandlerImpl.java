/*
 * Concrete holder for the common layer's error data. The code and failure count are fixed at
 * construction and only read back through the getters.
 */
package com.ts.common.internal.core;

import com.ts.common.api.core.Error;

/**
 * The common layer's error. Without an explicit count it reports no underlying failures.
 */
public class ErrorHandlerImpl extends Error {

    private final int mErrorCode;
    private final int mUnderlyingFailureCount;

    public ErrorHandlerImpl(int errorCode, String message, Throwable cause) {
        this(errorCode, 0, message, cause);
    }

    /**
     * Message and cause go to Throwable, so getMessage and getCause return them.
     */
    public ErrorHandlerImpl(int errorCode, int underlyingFailureCount, String message, Throwable cause) {
        super(message, cause);
        mErrorCode = errorCode;
        mUnderlyingFailureCount = underlyingFailureCount;
    }

    @Override
    public int getErrorCode() {
        return mErrorCode;
    }

    @Override
    public int getUnderlyingFailureCount() {
        return mUnderlyingFailureCount;
    }
}
