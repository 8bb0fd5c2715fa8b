package com.ts.mobile.sdk;

/**
 * The SDK's view of a push message, as made by {@link TransmitSDKXm#pushRequestPayloadFromJSON}.
 */
public abstract class PushRequestPayload {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PushRequestPayload";

    // region Members

    public abstract String title();

    // endregion
}
