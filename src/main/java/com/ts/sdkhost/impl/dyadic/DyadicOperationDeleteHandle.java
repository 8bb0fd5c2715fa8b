package com.ts.sdkhost.impl.dyadic;

import android.content.Context;

/**
 * Deletes a Dyadic user's key share from the device.
 */
public class DyadicOperationDeleteHandle extends DyadicOperationBaseHandle {

    private final String mUserId;

    public DyadicOperationDeleteHandle(String userId, Context context) {
        super(context);
        mUserId = userId;
    }
}
