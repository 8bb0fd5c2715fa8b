package com.ts.mobile.sdkhost;

public enum KeyBiometricProtectionMode {
    None,
    Fingerprint,
    FaceId;

    /**
     * Maps a position in declaration order to a constant; the order is shared with the script
     * core. A null or out-of-range ordinal throws.
     */
    public static KeyBiometricProtectionMode valueOf(Integer ordinal) {
        return KeyBiometricProtectionMode.class.getEnumConstants()[ordinal];
    }
}
