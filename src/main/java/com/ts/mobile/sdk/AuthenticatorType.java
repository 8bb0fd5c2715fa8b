package com.ts.mobile.sdk;

/**
 * Kind of an authenticator.
 */
public enum AuthenticatorType {
    Password,
    Fingerprint,
    Pin,
    Pattern,
    Otp,
    Face,
    Voice,
    Questions,
    MobileApprove,
    Totp,
    DeviceBiometrics,
    NativeFace,
    Fido,
    Fido2,
    Placeholder,
    Generic;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static AuthenticatorType valueOf(Integer ordinal) {
        return AuthenticatorType.class.getEnumConstants()[ordinal];
    }
}
