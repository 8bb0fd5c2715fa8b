package com.ts.mobile.sdk;

/**
 * A target of the OTP authenticator.
 */
public interface OtpTarget extends AuthenticatorTarget {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "OtpTarget";

    // region Members

    /**
     * The channel the OTP is sent over.
     */
    OtpChannel getChannel();

    /**
     * The target device, if any.
     */
    TargetDeviceDetails getDeviceDetails();

    // endregion
}
