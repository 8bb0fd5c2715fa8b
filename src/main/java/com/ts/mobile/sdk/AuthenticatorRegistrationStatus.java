package com.ts.mobile.sdk;

/**
 * Registration state of an authenticator for the current user and device.
 */
public enum AuthenticatorRegistrationStatus {
    Unregistered,
    Registered,
    LocallyInvalid;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static AuthenticatorRegistrationStatus valueOf(Integer ordinal) {
        return AuthenticatorRegistrationStatus.class.getEnumConstants()[ordinal];
    }
}
