package com.ts.mobile.sdk;

/**
 * A mobile approval handled in an approvals session.
 */
public interface ManagedMobileApproval {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "ManagedMobileApproval";

    // region Members

    MobileApproval getApproval();

    // endregion
}
