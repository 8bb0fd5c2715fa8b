package com.ts.mobile.sdk;

/**
 * Defines the type of the authenticator selection result.
 */
public enum AuthenticatorSelectionResultType {
    /**
     * Selected authenticator for subsequent authentication chllenge.
     * The application selected the authenticator.
     * Selected authenticator is set in {@link AuthenticatorSelectionResult#getSelectedAuthenticator()}.
     */
    SelectAuthenticator,
    /**
     * The application aborted the request.
     */
    Abort;

    /**
     * Ordinal lookup: 0 is SelectAuthenticator and 1 is Abort. Any other value throws.
     */
    public static AuthenticatorSelectionResultType valueOf(Integer value) {
        return AuthenticatorSelectionResultType.class.getEnumConstants()[value];
    }
}
