package com.ts.sdkhost.impl.dyadic;

import android.content.Context;

import com.dyadicsec.mobile.DYMobile;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdkhost.DyadicOperationHandle;

/**
 * A Dyadic operation needs the DYMobile engine initialized; when it cannot be, the handle is not
 * created and the caller gets an AuthenticationError.
 */
abstract class DyadicOperationBaseHandle implements DyadicOperationHandle {

    protected final Context mContext;

    DyadicOperationBaseHandle(Context context) {
        mContext = context;
        DYMobile dyMobile = DYMobile.getInstance();
        if (!dyMobile.isInitialized()) {
            DYMobile.Status status = dyMobile.init(context, null);
            if (status.getCode() != 0) {
                throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic engine is unavailable: " + status);
            }
        }
    }
}
