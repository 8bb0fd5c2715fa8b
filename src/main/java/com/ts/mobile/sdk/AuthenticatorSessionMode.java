package com.ts.mobile.sdk;

/**
 * Whether an authenticator session authenticates or registers.
 */
public enum AuthenticatorSessionMode {
    Authentication,
    Registration;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static AuthenticatorSessionMode valueOf(Integer ordinal) {
        return AuthenticatorSessionMode.class.getEnumConstants()[ordinal];
    }
}
