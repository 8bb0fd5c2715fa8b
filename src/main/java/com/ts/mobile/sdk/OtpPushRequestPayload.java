package com.ts.mobile.sdk;

/**
 * A push message that carries an OTP.
 */
public abstract class OtpPushRequestPayload extends PushRequestPayload {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "OtpPushRequestPayload";

    // region Members

    public abstract String userId();

    public abstract String body();

    // endregion
}
