package com.ts.mobile.sdk;

/**
 * This interface describes an Authenticator available to the current user, and is used during the following
 * functions:
 * - Getting the list of available authenticators {@link User#getAvailableAuthenticators()} and
 * - Generating the list of available authenticators for authentication purposes.
 * <p>
 * A description of an Authenticator available to the current user.
 */
public interface AuthenticatorDescription {
    /**
     * @hidden - Internal class processing flag
     */
    String __tarsusInterfaceName = "AuthenticatorDescription";

    // region Members

    /**
     * Authenticator UUID. This UUID is stable within a given tenant and authenticator definitions.
     * Currently this is a read-only property that is provided to the application.
     * <p>
     * usage Use {@link #getAuthenticatorId()} to get a stable UUID of this authenticator.
     *
     * @return Authenticator UUID.
     */
    String getAuthenticatorId();

    /**
     * A name of this authenticator, e.g. what is used to present an authenticator automatically in the
     * standard UI.
     * <p>
     * usage Use {@link #getName()} to get a name of the authenticator.
     *
     * @return A name of this authenticator.
     */
    String getName();

    /**
     * Get the type of this authenticator.
     * <p>
     * usage Use {@link #getType()} to get the type of the authenticator.
     *
     * @return Authenticator type.
     */
    AuthenticatorType getType();

    /**
     * Check whether this authenticator is currently registered OR has a registration-in-progress on the server
     * for the current user.
     * <p>
     * usage Use {@link #getRegistered()} to determine whether the authenticator is registered.
     *
     * @return Whether the authenticator is registered.
     */
    Boolean getRegistered();

    /**
     * Check whether this authenticator is supported on the current device.
     * <p>
     * usage Use {@link #getSupportedOnDevice()} to determine whether the authenticator is supported on the user's device.
     *
     * @return Whether the authenticator is supported on the user's device.
     */
    Boolean getSupportedOnDevice();

    /**
     * Checks whether this authenticator is enabled.
     * <p>
     * usage Use {@link #getEnabled()} to determine whether the authenticator is enabled.
     *
     * @return Whether the authenticator is enabled.
     */
    Boolean getEnabled();

    /**
     * usage Use {@link #getDefaultAuthenticator()} to determine whether this Authenticator is
     * recommended by the server as the default one.
     *
     * @return Whether this Authenticator is the default one.
     */
    Boolean getDefaultAuthenticator();

    /**
     * Checks whether this authenticator is locked at the server.
     * <p>
     * usage Use {@link #getLocked()} to determine whether this Authenticator is locked.
     *
     * @return Whether this authenticator is locked.
     */
    Boolean getLocked();

    /**
     * Checks whether this OTP authenticator needs to be re-synchronized.
     * <p>
     * usage Use {@link #getExpired()} to determine whether this OTP Authenticator has expired.
     *
     * @return Whether or not this OTP Authenticator has expired.
     */
    Boolean getExpired();

    /**
     * The registration status of this authenticator.
     * <p>
     * usage Use {@link #getRegistrationStatus()} to determine whether this Authenticator
     * requires additional consent from the user to finish the process.
     *
     * @return Additional information related to the availability of this authenticator
     * for certain operations.
     */
    AuthenticatorRegistrationStatus getRegistrationStatus();

    // endregion
}
