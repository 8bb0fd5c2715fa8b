package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.ControlRequestImpl;

/**
 * A control request returned by a session instead of input. Initially available as {@link ControlRequestImpl}.
 */
public abstract class ControlRequest {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "ControlRequest";

    // region Members

    private ControlRequestType mRequestType;

    public ControlRequestType getRequestType() {
        return mRequestType;
    }

    public void setRequestType(ControlRequestType requestType) {
        mRequestType = requestType;
    }

    // endregion

    // region Static methods

    public static ControlRequest create(ControlRequestType requestType) {
        return ControlRequestImpl.createImpl(requestType);
    }

    // endregion
}
