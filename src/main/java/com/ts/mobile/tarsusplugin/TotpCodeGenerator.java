package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.PromiseFuture;

/**
 * Generates TOTP codes for a challenge.
 */
public interface TotpCodeGenerator {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpCodeGenerator";

    PromiseFuture<TotpCodeGenerationOutput, AuthenticationError> promiseCodeGeneration(String challenge);
}
