package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * A session that shows a server-described form and returns what the user entered.
 */
public interface UIFormSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIFormSession";

    // region Methods

    void startSession(Map<String, Object> clientContext, PolicyAction action);

    PromiseFuture<FormInput, Void> promiseFormInput();

    void endSession();

    // endregion
}
