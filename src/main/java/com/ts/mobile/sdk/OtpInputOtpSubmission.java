package com.ts.mobile.sdk;

/**
 * An OTP submitted by the user.
 */
public abstract class OtpInputOtpSubmission extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "OtpInputOtpSubmission";

    // region Members

    /**
     * The submitted OTP.
     */
    private String mOtp;

    /**
     * The submitted OTP.
     *
     * @return The otp value.
     */
    public String getOtp() {
        return mOtp;
    }

    /**
     * The submitted OTP.
     *
     * @param otp Property value to set.
     */
    public void setOtp(String otp) {
        mOtp = otp;
    }

    // endregion
}
