package com.ts.mobile.sdk;

/**
 * TOTP authenticator input.
 */
public abstract class TotpInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TotpInput";
}
