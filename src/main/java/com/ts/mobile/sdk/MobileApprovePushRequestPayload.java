package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.MobileApprovePushRequestPayloadImpl;

/**
 * A push message of a mobile approval. Initially available as {@link MobileApprovePushRequestPayloadImpl}.
 */
public abstract class MobileApprovePushRequestPayload extends PushRequestPayload {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "MobileApprovePushRequestPayload";

    // region Members

    public abstract String body();

    public abstract String source();

    public abstract String userId();

    public abstract String ticket();

    // endregion

    // region Static methods

    /**
     * Creates a payload that names only the user, for opening the user's pending approvals.
     */
    public static MobileApprovePushRequestPayload createWithUserId(String userId) {
        return MobileApprovePushRequestPayloadImpl.createWithUserIdImpl(userId);
    }

    // endregion
}
