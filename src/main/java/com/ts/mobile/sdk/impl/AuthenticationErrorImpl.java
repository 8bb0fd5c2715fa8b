package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete {@link AuthenticationError}: a code, a message and optional error data.
 */
public class AuthenticationErrorImpl extends AuthenticationError {
    public AuthenticationErrorImpl(AuthenticationErrorCode errorCode, String message) {
        setErrorCode(errorCode);
        setMessage(message);
    }

    /**
     * A host error becomes an Internal error with the host error's message; the host error is kept
     * as the cause.
     */
    public AuthenticationErrorImpl(com.ts.common.api.core.Error error) {
        this(AuthenticationErrorCode.Internal, error.getMessage());
        initCause(error);
    }

    /**
     * Adds one entry to the error data, creating the data on first use.
     */
    public void addErrorData(String key, Object value) {
        JSONObject data = getData() != null ? getData() : new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        setData(data);
    }
}
