package com.ts.mobile.sdk;

/**
 * Services the SDK offers a TOTP generation session.
 */
public interface TotpGenerationSessionServices {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpGenerationSessionServices";

    // region Methods

    void startCodeGeneration();

    void finishSession();

    // endregion
}
