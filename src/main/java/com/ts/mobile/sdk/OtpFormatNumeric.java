package com.ts.mobile.sdk;

/**
 * A numeric OTP.
 */
public interface OtpFormatNumeric extends OtpFormat {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "OtpFormatNumeric";

    // region Members

    /**
     * The number of digits.
     */
    Integer getOtpLength();

    // endregion
}
