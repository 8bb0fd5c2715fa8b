/*
 * Lists the keys a host can be asked about through TarsusHost.queryHostInfo, and maps an integer
 * back to a key by its position.
 */
package com.ts.mobile.sdkhost;

public enum HostInformationKey {
    Version,
    Platform,
    FingerprintSupported,
    HostProvidedFeatures,
    FaceIdKeyBioProtectionSupported,
    ImageAcquitisionSupported,
    AudioAcquitisionSupported,
    PersistentKeysSupported,
    FidoClientPresent,
    DyadicPresent,
    StdSigningKeyIsHardwareProtectedSignAndEncryptKey,
    Fido2ClientPresent,
    DeviceBiometricsSupported,
    DeviceBiometricsFPContinuation,
    DeviceBiometricsUsesSign;

    /**
     * Indexes the constant array, so declaration order is the mapping: 2 gives
     * FingerprintSupported, 0 gives Version. An out-of-range ordinal throws
     * ArrayIndexOutOfBoundsException, and null fails on unboxing.
     */
    public static HostInformationKey valueOf(Integer ordinal) {
        return HostInformationKey.class.getEnumConstants()[ordinal];
    }


}
