package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

/**
 * Services the SDK offers an approvals session.
 */
public interface ApprovalManagementSessionServices {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "ApprovalManagementSessionServices";

    // region Methods

    PromiseFuture<AuthenticationResult, AuthenticationError> approve(ManagedMobileApproval approval, Map<String, Object> clientContext);

    PromiseFuture<Boolean, AuthenticationError> deny(ManagedMobileApproval approval);

    void finishSession();

    // endregion
}
