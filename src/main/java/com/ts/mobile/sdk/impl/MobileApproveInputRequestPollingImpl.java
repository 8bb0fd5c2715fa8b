/*
 * Creates the input that asks for another poll; the class adds no state, so the factory only
 * constructs a new instance.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.MobileApproveInputRequestPolling;

/**
 * Concrete {@link MobileApproveInputRequestPolling}: asks for another poll.
 */
public class MobileApproveInputRequestPollingImpl extends MobileApproveInputRequestPolling {
    public static MobileApproveInputRequestPolling createRequestPollingInputImpl() {
        return new MobileApproveInputRequestPollingImpl();
    }
}
