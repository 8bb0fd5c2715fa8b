package com.ts.mobile.sdk;

/**
 * A request to generate TOTP codes for a user.
 */
public interface TotpGenerationRequest {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpGenerationRequest";

    // region Members

    String getUserId();

    void setUserId(String userId);

    UserHandleType getUserHandleType();

    void setUserHandleType(UserHandleType userHandleType);

    String getChallenge();

    void setChallenge(String challenge);

    String getGeneratorName();

    void setGeneratorName(String generatorName);

    // endregion
}
