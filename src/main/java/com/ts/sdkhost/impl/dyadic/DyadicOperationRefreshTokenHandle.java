/*
 * Holds only the user id for the refresh.
 */
package com.ts.sdkhost.impl.dyadic;

import android.content.Context;

/**
 * Refreshes a Dyadic user's token.
 */
public class DyadicOperationRefreshTokenHandle extends DyadicOperationBaseHandle {

    private final String mUserId;

    public DyadicOperationRefreshTokenHandle(Context context, String userId) {
        // If the engine cannot start, this throws and no handle exists.
        super(context);
        mUserId = userId;
    }
}
