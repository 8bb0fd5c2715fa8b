package com.ts.mobile.sdk;

/**
 * A scanned QR code.
 */
public abstract class QrCodeResult extends ScanQrCodeInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "QrCodeResult";

    // region Members

    /**
     * The scanned content.
     */
    public abstract String getQrCode();

    /**
     * The format of the scanned content.
     */
    public abstract QrCodeFormat getQrCodeFormat();

    // endregion
}
