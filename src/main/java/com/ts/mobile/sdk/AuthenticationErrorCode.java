package com.ts.mobile.sdk;

/**
 * Defines the type of an authentication error.
 */
public enum AuthenticationErrorCode {
    /**
     * An internal, non-actionable error.
     */
    Internal,

    /**
     * Indicates a failure due to invalid input provided to the SDK by the application.
     */
    InvalidInput,

    /**
     * Indicates that the authenticator required to perform the operation is locked.
     */
    AuthenticatorLocked,

    /**
     * Indicates that all of the authenticators registered on the user record are locked.
     */
    AllAuthenticatorsLocked,

    /**
     * Indicates that there are no authenticators registered for the user on the server.
     */
    NoRegisteredAuthenticator,

    /**
     * Indicates that the App is attempting to register a secret-based authenticator secret
     * that is already on the registration history with a different authenticator.
     */
    RegisteredSecretAlreadyInHistory,

    /**
     * A failure to communicate with the server.
     */
    Communication,

    /**
     * Indicates that the operation was cancelled by the user.
     */
    UserCanceled,

    /**
     * The host application did not respond or otherwise did not follow through on a request to display an UI for
     * interactions with the user.
     */
    AppImplementation,

    /**
     * The security policy of the tenant has failed.
     */
    PolicyRejection,

    /**
     * Indicates that a biometric authenticator has been invalidated, e.g. the user has
     * added a new fingerprint to the device thus invalidating his previous ones.
     */
    AuthenticatorInvalidated,

    /**
     * The control flow has expired at the backend.
     */
    ControlFlowExpired,

    /**
     * The session must first be initialized to perform this operation.
     */
    SessionRequired,

    /**
     * An error specific to the authenticator being used.
     * Details can be found in an accompanying AuthenticationErrorProperty.
     */
    AuthenticatorError,

    /**
     * The Approval request has already completed in a different state.
     */
    ApprovalWrongState,

    /**
     * TOTP is not provisioned for the user.
     */
    TotpNotProvisioned,

    /**
     * An error occurred with the correlating external authenticator's config.
     */
    AuthenticatorExternalConfigError,

    /**
     * An invalid device binding error occurred.
     */
    InvalidDeviceBinding,

    /**
     * An invalid OpenID Connect id_token error occurred.
     */
    InvalidIdToken,

    /**
     * Device was not found or does not belong to the user.
     */
    DeviceNotFound,

    /**
     * User denied the approval at the server.
     */
    ApprovalDenied,

    /**
     * The approval request has expired at the server.
     */
    ApprovalExpired,

    /**
     * Custom Auth Error that can be completed by the application.
     */
    ApplicationGeneratedRecoverableError;

    /**
     * Maps an integer to the constant at that ordinal, for example 0 to Internal and 2 to
     * AuthenticatorLocked. Reordering or inserting constants changes what existing numbers mean,
     * so new codes go at the end.
     */
    public static AuthenticationErrorCode valueOf(Integer value) {
        // A null value throws NullPointerException on unboxing, and a value outside 0 to 22 throws
        // ArrayIndexOutOfBoundsException.
        return AuthenticationErrorCode.class.getEnumConstants()[value];
    }
}
