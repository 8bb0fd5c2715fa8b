package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.MobileApproveInputRequestPollingImpl;

/**
 * The InputRequestPolling class represents approval input for polling-based approvals.
 * Initially available as {@link MobileApproveInputRequestPollingImpl}.
 */
public abstract class MobileApproveInputRequestPolling extends MobileApproveInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "MobileApproveInputRequestPolling";

    // region Static methods

    /**
     * Creates a polling request input.
     * Implementation must be provided by derived class.
     *
     * @return An <code>InputRequestPolling</code> instance.
     */
    public static MobileApproveInputRequestPolling createRequestPollingInput() {
        // Takes no arguments: the returned object only asks for another poll. Construction is
        // delegated to the impl class.
        return MobileApproveInputRequestPollingImpl.createRequestPollingInputImpl();
    }

    // endregion
}
