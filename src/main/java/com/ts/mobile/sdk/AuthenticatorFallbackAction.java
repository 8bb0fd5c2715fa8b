package com.ts.mobile.sdk;

/**
 * The action taken when an authenticator cannot be used.
 */
public enum AuthenticatorFallbackAction {
    Retry,
    AuthMenu,
    Fallback,
    Cancel;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static AuthenticatorFallbackAction valueOf(Integer ordinal) {
        return AuthenticatorFallbackAction.class.getEnumConstants()[ordinal];
    }
}
