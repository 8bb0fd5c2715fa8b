package com.ts.mobile.sdk;

/**
 * The session of the mobile approve authenticator.
 */
public interface UIAuthenticatorSessionMobileApprove extends UIAuthenticatorSession<MobileApproveInput> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticatorSessionMobileApprove";
}
