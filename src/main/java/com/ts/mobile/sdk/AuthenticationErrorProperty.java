package com.ts.mobile.sdk;

public enum AuthenticationErrorProperty {
    /**
     * Contains the details of an authenticator external configuration error.
     *
     * Type: Detailed Reason (String)
     */
    AuthenticatorExternalConfigErrorReason,

    /**
     * Contains the description of an authenticator invalid input error.
     *
     * Type: Description (String)
     */
    AuthenticatorInvalidInputErrorDescription,

    /**
     * Contains the reason of an invalid id token error.
     *
     * Type: Detailed Reason (String)
     */
    InvalidIdTokenErrorReason,

    /**
     * Notifies that the user record was deleted on the back-end.
     */
    UserRecordDeleted;

    /**
     * Ordinal lookup: 0 is AuthenticatorExternalConfigErrorReason and 3 is UserRecordDeleted.
     * Other values throw, and constant order must be kept.
     */
    public static AuthenticationErrorProperty valueOf(Integer value) {
        return AuthenticationErrorProperty.class.getEnumConstants()[value];
    }
}
