package com.ts.mobile.sdk;

import java.util.List;
import java.util.Map;

/**
 * A session in which the user approves or denies mobile approvals.
 */
public interface UIApprovalsSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIApprovalsSession";

    // region Methods

    void startSession(ApprovalManagementSessionServices sessionServices, PolicyAction action, Map<String, Object> clientContext);

    void setSessionApprovalsList(List<ManagedMobileApproval> approvals);

    void endSession();

    // endregion
}
