package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * A session that shows generated TOTP codes.
 */
public interface UITotpGenerationSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UITotpGenerationSession";

    // region Methods

    void startSession(TotpGenerationSessionServices sessionServices, PolicyAction action, Map<String, Object> clientContext);

    void setMessage(String message);

    void setTotpCode(String code, Integer ttlInMilliseconds, Integer secondsRemaining);

    PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> promiseChallengeInput();

    void endSession();

    // endregion
}
