package com.ts.mobile.sdk;

/**
 * Mobile approve authenticator input.
 */
public abstract class MobileApproveInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "MobileApproveInput";
}
