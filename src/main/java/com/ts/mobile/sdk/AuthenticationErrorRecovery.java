package com.ts.mobile.sdk;

/**
 * How a session asks the SDK to go on after an authentication error.
 */
public enum AuthenticationErrorRecovery {
    Fail,
    RetryAuthenticator,
    ChangeAuthenticator,
    SelectAuthenticator;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static AuthenticationErrorRecovery valueOf(Integer ordinal) {
        return AuthenticationErrorRecovery.class.getEnumConstants()[ordinal];
    }
}
