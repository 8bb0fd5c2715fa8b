package com.ts.mobile.sdk;

/**
 * A TOTP challenge given as a QR code.
 */
public interface TotpChallengeFormatQr extends TotpChallengeFormat {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TotpChallengeFormatQr";
}
