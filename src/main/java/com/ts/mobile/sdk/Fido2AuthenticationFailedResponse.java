package com.ts.mobile.sdk;

/**
 * Reports a failed FIDO2 operation.
 */
public abstract class Fido2AuthenticationFailedResponse extends Fido2InputResponse {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "Fido2AuthenticationFailedResponse";

    // region Members

    /**
     * The error the operation failed with.
     */
    private AuthenticationError mFailureError;

    /**
     * The error the operation failed with.
     *
     * @return The failureError value.
     */
    public AuthenticationError getFailureError() {
        return mFailureError;
    }

    /**
     * The error the operation failed with.
     *
     * @param failureError Property value to set.
     */
    public void setFailureError(AuthenticationError failureError) {
        mFailureError = failureError;
    }

    // endregion
}
