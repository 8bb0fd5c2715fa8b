package com.ts.mobile.sdk;

import java.util.List;

/**
 * The session of the mobile approve authenticator.
 */
public interface UIAuthenticatorSessionMobileApprove extends UIAuthenticatorSession<MobileApproveInput> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticatorSessionMobileApprove";

    /**
     * The approval was sent to these targets, and shows this code there.
     */
    void setCreatedApprovalInfo(List<MobileApproveTarget> targets, MobileApproveOtp otp);
}
