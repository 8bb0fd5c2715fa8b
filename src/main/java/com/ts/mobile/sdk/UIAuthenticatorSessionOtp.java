package com.ts.mobile.sdk;

/**
 * The session of the OTP authenticator; its targets are given when it is created.
 */
public interface UIAuthenticatorSessionOtp extends UIAuthenticatorSession<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticatorSessionOtp";
}
