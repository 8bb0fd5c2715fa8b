/*
 * Wraps a ControlRequestType in a ControlRequest through one static factory, which sets only the
 * request type and stores it unchecked.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;

/**
 * Concrete {@link ControlRequest}.
 */
public class ControlRequestImpl extends ControlRequest {
    public static ControlRequest createImpl(ControlRequestType requestType) {
        ControlRequestImpl result = new ControlRequestImpl();
        result.setRequestType(requestType);
        return result;
    }
}
