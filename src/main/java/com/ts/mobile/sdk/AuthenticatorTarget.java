package com.ts.mobile.sdk;

/**
 * A target (device or channel) that an authenticator can use.
 */
public interface AuthenticatorTarget {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "AuthenticatorTarget";

    // region Members

    /**
     * A description of the target for display.
     */
    String getDescription();

    // endregion
}
