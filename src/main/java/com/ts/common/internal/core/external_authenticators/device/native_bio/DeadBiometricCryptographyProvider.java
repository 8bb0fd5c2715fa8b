package com.ts.common.internal.core.external_authenticators.device.native_bio;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.ErrorHandlerImpl;
import com.ts.common.internal.core.external_authenticators.device.fingerprint.FingerprintAuthenticateCallback;
import com.ts.common.internal.core.logger.Log;

/**
 * The provider for a device without usable biometrics. It reports itself unsupported and rejects
 * every operation as NOT_SUPPORTED_ON_DEVICE, which the base class reports as error 49.
 */
public class DeadBiometricCryptographyProvider extends BiometricCryptographyProvider {

    private static final String TAG = Log.getLogTag(DeadBiometricCryptographyProvider.class);

    public DeadBiometricCryptographyProvider() {
        super(null);
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isSystemEnrolled() {
        return false;
    }

    @Override
    public void cancel(boolean userRequested) {
        // Nothing is ever in progress.
    }

    @Override
    public void generateKeys(String tag, Encryptor.GenerateKeysListener genKeysListener, boolean useBioProtection, boolean enforceBiometrics) {
        Log.e(TAG, "Biometrics are not supported on this device");
        // The same code and message the base class gives NOT_SUPPORTED_ON_DEVICE.
        genKeysListener.onKeyGenerationFailure(new ErrorHandlerImpl(49, "biometrics authentication is disabled", null));
    }

    @Override
    protected void sign(String keyTag, byte[] challenge, FingerprintAuthenticateCallback callback) {
        callback.authenticateError(Error.NOT_SUPPORTED_ON_DEVICE);
    }

    /**
     * Throws, which encryptWithKeyForTag reports as error 65535 with this exception attached.
     */
    @Override
    protected String encrypt(String keyTag, byte[] plainText) {
        throw new UnsupportedOperationException(new BiometricAuthenticatorException(Error.NOT_SUPPORTED_ON_DEVICE));
    }

    @Override
    protected void decrypt(String keyTag, byte[] encodedText, FingerprintAuthenticateCallback callback) {
        callback.authenticateError(Error.NOT_SUPPORTED_ON_DEVICE);
    }
}
