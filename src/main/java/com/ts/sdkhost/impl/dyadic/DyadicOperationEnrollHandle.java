package com.ts.sdkhost.impl.dyadic;

import android.content.Context;

import org.json.JSONObject;

/**
 * Enrolls a Dyadic user, with the push token the server reaches the device by.
 */
public class DyadicOperationEnrollHandle extends DyadicOperationBaseHandle {

    private final String mUserId;
    private final JSONObject mPushToken;

    public DyadicOperationEnrollHandle(Context context, String userId, JSONObject pushToken) {
        super(context);
        mUserId = userId;
        mPushToken = pushToken;
    }
}
