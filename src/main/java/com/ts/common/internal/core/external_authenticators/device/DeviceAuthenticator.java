package com.ts.common.internal.core.external_authenticators.device;

/**
 * An authenticator offered by the device itself, such as its biometric sensors.
 */
public interface DeviceAuthenticator {

    /**
     * @return true if the device can run this authenticator, false otherwise
     */
    boolean isSupported();

    /**
     * Cancels the authentication in progress, if any.
     *
     * @param userRequested true when the user asked for the cancellation
     */
    void cancel(boolean userRequested);

    /**
     * Passed with a successful authentication when the authenticator asks for its key to be
     * replaced. The present authenticators pass null.
     */
    interface KeyRolloverRequest {
    }
}
