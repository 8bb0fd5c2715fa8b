package com.ts.mobile.sdk;

/**
 * The session of the OTP authenticator; its targets are given when it is created.
 */
public interface UIAuthenticatorSessionOtp extends UIAuthenticatorSession<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIAuthenticatorSessionOtp";

    /**
     * A code of this format was sent to this target; the user is to type it.
     */
    void setGeneratedOtp(OtpFormat format, OtpTarget target);
}
