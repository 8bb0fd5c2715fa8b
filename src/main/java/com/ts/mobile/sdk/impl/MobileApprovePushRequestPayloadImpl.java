package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.MobileApprovePushRequestPayload;

/**
 * Concrete {@link MobileApprovePushRequestPayload} built on the device: it names only the user,
 * so the other payload fields are null.
 */
public class MobileApprovePushRequestPayloadImpl extends MobileApprovePushRequestPayload {
    private final String mUserId;

    private MobileApprovePushRequestPayloadImpl(String userId) {
        mUserId = userId;
    }

    public static MobileApprovePushRequestPayload createWithUserIdImpl(String userId) {
        return new MobileApprovePushRequestPayloadImpl(userId);
    }

    @Override
    public String userId() {
        return mUserId;
    }

    @Override
    public String body() {
        return null;
    }

    @Override
    public String source() {
        return null;
    }

    @Override
    public String ticket() {
        return null;
    }

    @Override
    public String title() {
        return null;
    }
}
