/*
 * Holds the signer's user id and the bytes to sign.
 */
package com.ts.sdkhost.impl.dyadic;

import android.content.Context;

/**
 * Signs data with a Dyadic user's split key.
 */
public class DyadicOperationSignHandle extends DyadicOperationBaseHandle {

    private final String mUserId;
    private final byte[] mDataToSign;

    public DyadicOperationSignHandle(String userId, Context context, byte[] dataToSign) {
        super(context);
        mUserId = userId;
        // Kept as passed, not copied: caller changes to the array show here.
        mDataToSign = dataToSign;
    }
}
