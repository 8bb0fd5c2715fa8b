package com.ts.mobile.sdk;

/**
 * The format of a TOTP challenge.
 */
public interface TotpChallengeFormat {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpChallengeFormat";
}
