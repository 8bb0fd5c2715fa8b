package com.ts.mobile.sdk;

import java.util.List;

/**
 * An authenticator offered for selection, with the parameters suggested for it.
 */
public interface AuthenticationOption {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "AuthenticationOption";

    // region Members

    AuthenticatorDescription getAuthenticator();

    List<AuthenticationActionParameter> getSuggestedParameters();

    // endregion
}
