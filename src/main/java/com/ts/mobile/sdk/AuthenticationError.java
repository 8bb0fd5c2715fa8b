package com.ts.mobile.sdk;

import org.json.JSONObject;

/**
 * An error reported by the SDK. Initially available as {@link com.ts.mobile.sdk.impl.AuthenticationErrorImpl}.
 */
public abstract class AuthenticationError extends RuntimeException {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "AuthenticationError";

    // region Members

    private AuthenticationErrorCode mErrorCode;

    private String mMessage;

    private JSONObject mData;

    public AuthenticationErrorCode getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(AuthenticationErrorCode errorCode) {
        mErrorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Additional error details, or null.
     */
    public JSONObject getData() {
        return mData;
    }

    public void setData(JSONObject data) {
        mData = data;
    }

    // endregion
}
