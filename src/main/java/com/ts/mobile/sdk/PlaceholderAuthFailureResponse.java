package com.ts.mobile.sdk;

/**
 * Reports a failure of a placeholder authenticator.
 */
public abstract class PlaceholderAuthFailureResponse extends PlaceholderInputResponse {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PlaceholderAuthFailureResponse";

    // region Members

    /**
     * The error the authenticator failed with.
     */
    private AuthenticationError mFailureError;

    /**
     * The error the authenticator failed with.
     *
     * @return The failureError value.
     */
    public AuthenticationError getFailureError() {
        return mFailureError;
    }

    /**
     * The error the authenticator failed with.
     *
     * @param failureError Property value to set.
     */
    public void setFailureError(AuthenticationError failureError) {
        mFailureError = failureError;
    }

    /**
     * Whether the authenticator has expired.
     */
    private Boolean mExpired;

    /**
     * Whether the authenticator has expired.
     *
     * @return The expired value.
     */
    public Boolean getExpired() {
        return mExpired;
    }

    /**
     * Whether the authenticator has expired.
     *
     * @param expired Property value to set.
     */
    public void setExpired(Boolean expired) {
        mExpired = expired;
    }

    /**
     * Whether the authenticator is registered.
     */
    private Boolean mRegistered;

    /**
     * Whether the authenticator is registered.
     *
     * @return The registered value.
     */
    public Boolean getRegistered() {
        return mRegistered;
    }

    /**
     * Whether the authenticator is registered.
     *
     * @param registered Property value to set.
     */
    public void setRegistered(Boolean registered) {
        mRegistered = registered;
    }

    /**
     * The registration status of the authenticator.
     */
    private AuthenticatorRegistrationStatus mRegistrationStatus;

    /**
     * The registration status of the authenticator.
     *
     * @return The registrationStatus value.
     */
    public AuthenticatorRegistrationStatus getRegistrationStatus() {
        return mRegistrationStatus;
    }

    /**
     * The registration status of the authenticator.
     *
     * @param registrationStatus Property value to set.
     */
    public void setRegistrationStatus(AuthenticatorRegistrationStatus registrationStatus) {
        mRegistrationStatus = registrationStatus;
    }

    /**
     * Whether the authenticator is locked.
     */
    private Boolean mLocked;

    /**
     * Whether the authenticator is locked.
     *
     * @return The locked value.
     */
    public Boolean getLocked() {
        return mLocked;
    }

    /**
     * Whether the authenticator is locked.
     *
     * @param locked Property value to set.
     */
    public void setLocked(Boolean locked) {
        mLocked = locked;
    }

    // endregion
}
