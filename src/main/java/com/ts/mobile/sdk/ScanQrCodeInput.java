package com.ts.mobile.sdk;

/**
 * Input of a QR code scanning session.
 */
public abstract class ScanQrCodeInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "ScanQrCodeInput";
}
