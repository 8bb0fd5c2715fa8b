package com.ts.mobile.sdk;

import java.util.Map;

/**
 * A session in which the user configures the authenticators.
 */
public interface UIAuthenticationConfigurationSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticationConfigurationSession";

    // region Methods

    void startSession(PolicyAction action, Map<String, Object> clientContext);

    void endSession();

    // endregion
}
