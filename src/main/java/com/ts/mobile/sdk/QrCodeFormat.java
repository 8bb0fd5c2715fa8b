package com.ts.mobile.sdk;

/**
 * Expected content format of a scanned QR code.
 */
public enum QrCodeFormat {
    Alphanumeric,
    Binary;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static QrCodeFormat valueOf(Integer ordinal) {
        return QrCodeFormat.class.getEnumConstants()[ordinal];
    }
}
