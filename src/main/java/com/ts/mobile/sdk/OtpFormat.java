package com.ts.mobile.sdk;

/**
 * The format of an OTP.
 */
public interface OtpFormat {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "OtpFormat";
}
