package com.ts.mobile.sdk;

/**
 * A target of the TOTP authenticator.
 */
public interface TotpTarget extends AuthenticatorTarget {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpTarget";
}
