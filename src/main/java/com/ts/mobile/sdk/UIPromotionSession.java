package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * A session that offers the user to register one of the given authenticators.
 */
public interface UIPromotionSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIPromotionSession";

    // region Methods

    void startSession(List<AuthenticatorDescription> promotedAuthenticators, Map<String, Object> clientContext);

    PromiseFuture<PromotionInput, Void> promiseInput();

    void endSession();

    // endregion
}
