package com.ts.mobile.sdkhost;

/**
 * Codes shared with the script core: host feature codes (HostProvidedFeatures) and the
 * "internal_error" values carried in an authentication error's data.
 */
public class Consts {
    public static final Integer FeatureCodeAutoRequestForSignContent = 1;

    public static final Integer InternalErrorBiometricInvalidated = 1;
    public static final Integer InternalErrorWrongBiometric = 2;
    public static final Integer InternalErrorBiometricNotConfigured = 3;
    public static final Integer InternalErrorBiometricOsLockTemporary = 4;
    public static final Integer InternalErrorBiometricOsLockPermanent = 5;
    public static final Integer InternalErrorBiometricKeyStoreError = 6;
}
