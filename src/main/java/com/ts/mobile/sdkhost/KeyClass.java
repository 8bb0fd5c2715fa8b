package com.ts.mobile.sdkhost;

public enum KeyClass {
    StdSigningKey,
    StdEncryptionKey,
    FidoECCSigningKey,
    HardwareProtectedSignAndEncryptKey;

    /**
     * Maps a position in declaration order to a constant; the order is shared with the script
     * core. A null or out-of-range ordinal throws.
     */
    public static KeyClass valueOf(Integer ordinal) {
        return KeyClass.class.getEnumConstants()[ordinal];
    }
}
