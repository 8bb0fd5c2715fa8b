package com.ts.mobile.sdk;

/**
 * Cryptography applied to the server connection.
 */
public enum ConnectionCryptoMode {
    None,
    Full;

    /**
     * Maps a position in declaration order to a constant (the script core sends ordinals).
     */
    public static ConnectionCryptoMode valueOf(Integer ordinal) {
        return ConnectionCryptoMode.class.getEnumConstants()[ordinal];
    }
}
