package com.ts.mobile.sdk;

/**
 * Represents the value of the OTP intended to be used for an approval
 * <p>
 * Provides the value of the OTP intended to be used for an approval.
 */
public interface MobileApproveOtp {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "MobileApproveOtp";

    // region Members

    /**
     * OTP format.
     * <p>
     * usage Use {@link #getFormat()} to check the format (see {@link OtpFormat}) of the OTP represented by this data class.
     *
     * @return The OTP format (see {@link OtpFormat}).
     */
    OtpFormat getFormat();

    /**
     * The value of the OTP to be used.
     * <p>
     * usage Use {@link #getValue()} to get the value of the represented OTP.
     *
     * @return The value of the represented OTP.
     */
    String getValue();

// endregion
}
