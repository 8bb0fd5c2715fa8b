/*
 * Adapts a biometric authenticator to the CryptographyProvider interface. Sign and decrypt
 * requests are handed to abstract subclass hooks together with an AuthenticateCallback, which
 * later turns the biometric outcome into a success, cancel or error call on the caller's listener.
 * Encrypt runs on the calling thread and reports straight to the listener. Each
 * BiometricAuthenticator.Error becomes a host error object with a numeric code and a failure
 * count. Prompt details stored by setInitPromptInfo are kept for subclasses to read through
 * getInitPromptInfo.
 */
package com.ts.common.internal.core.external_authenticators.device.native_bio;

import android.content.Context;

import com.ts.common.api.core.encryption.CryptographyProvider;
import com.ts.common.internal.core.ErrorHandlerImpl;
import com.ts.common.internal.core.external_authenticators.device.DeviceAuthenticator;
import com.ts.common.internal.core.external_authenticators.device.fingerprint.FingerprintAuthenticateCallback;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdkhost.BiometricPromptInfo;

/**
 * This class implements CryptographyProvider interface for biometric based authentication. Class also implements
 * BiometricAuthenticator interface for authorization with biometrics.
 */
public abstract class BiometricCryptographyProvider implements  BiometricAuthenticator, CryptographyProvider {

    private static final String TAG = Log.getLogTag(BiometricCryptographyProvider.class);

    /**
     * Protected so subclasses can reach system services and executors through it.
     */
    protected Context mContext;
    /**
     * Null until setInitPromptInfo is called; nothing in this class checks it.
     */
    private BiometricPromptInfo mInitPromptInfo;

    public BiometricCryptographyProvider(Context context) {
        this.mContext = context;
    }

    /**
     * Calling this always throws UnsupportedOperationException. Key invalidation instead arrives
     * as a KEY_INVALIDATED error, which AuthenticateCallback maps to code 84.
     */
    @Override
    @Deprecated
    public boolean isInvalidated() {
        throw new UnsupportedOperationException("Should not get here");
    }

    /**
     * Returns at once; the listener is called later, when the subclass drives the wrapped
     * callback.
     */
    @Override
    public void signWithKeyForTag(String keyTag, byte[] challenge,
            final CryptographyListener cryptographyListener) {
        sign(keyTag, challenge, new AuthenticateCallback(cryptographyListener));
    }

    /**
     * Encryption involves no biometric step, so it completes before this method returns. Any
     * exception from encrypt, runtime ones included, becomes a cryptographyError with code 65535
     * and the exception kept as its cause.
     */
    @Override
    public void encryptWithKeyForTag(String keyTag, byte[] challenge,
            final CryptographyListener cryptographyListener) {
        try {
            String encodedChallenge = encrypt(keyTag, challenge);
            cryptographyListener.cryptographySuccess(encodedChallenge);
        } catch (Exception ex) {
            Log.e(TAG, "failed to encrypt", ex);
            cryptographyListener.cryptographyError(
                new ErrorHandlerImpl(65535, "encryption failed", ex));
        }

    }

    @Override
    public void decryptWithKeyForTag(String keyTag, byte[] challenge,
            final CryptographyListener cryptographyListener) {
        decrypt(keyTag, challenge, new AuthenticateCallback(cryptographyListener));
    }

    /**
     * Subclass hook: sign challenge with the key named by keyTag and report the outcome through
     * callback.
     */
    protected abstract void sign(String keyTag, final byte[] challenge, FingerprintAuthenticateCallback callback);

    /**
     * Synchronous. The returned string goes unchanged to cryptographySuccess, and a thrown
     * exception is turned into an error by encryptWithKeyForTag.
     */
    protected abstract String encrypt(String keyTag, final byte[] plainText);

    protected abstract void decrypt(String keyTag, final byte[] encodedText, FingerprintAuthenticateCallback callback);

    public void setInitPromptInfo(BiometricPromptInfo promptInfo) {
        this.mInitPromptInfo = promptInfo;
    }

    protected BiometricPromptInfo getInitPromptInfo() {
        return mInitPromptInfo;
    }

    /**
     * Wraps one CryptographyListener per request. Being static, it keeps no reference to the
     * provider.
     */
    private static class AuthenticateCallback implements FingerprintAuthenticateCallback {

        private CryptographyProvider.CryptographyListener listener;

        AuthenticateCallback(CryptographyProvider.CryptographyListener listener) {
            this.listener = listener;
        }

        @Override
        public void authenticateCancelled(CancelReason reason) {
            Log.e(TAG, "authenticateCancelled(): " + reason.name());
            // The enum name, such as "TIMEOUT", is the cancel text the listener receives.
            listener.cryptographyCancel(reason.name());
        }

        @Override
        public void authenticateError(Error error) {
            Log.e(TAG, "authenticateError(): " + error.name());
            // This overload has no failure count, so lockout errors get 0 and every other error
            // gets 1. For example, OS_LOCK_PERMANENT becomes code 47 with count 0, and
            // KEY_INVALIDATED becomes code 84 with count 1.
            com.ts.common.api.core.Error cryptographyError
                = cryptographyProviderErrorToHostError(error, Error.OS_LOCK_TEMPORARY != error
                && Error.OS_LOCK_PERMANENT != error ? 1 : 0);
            listener.cryptographyError(cryptographyError);
        }

        @Override
        public void authenticateError(Error error, int failures) {
            Log.e(TAG, "authenticateError(): " + error.name());
            com.ts.common.api.core.Error cryptographyError = cryptographyProviderErrorToHostError(error, failures);
            listener.cryptographyError(cryptographyError);
        }

        @Override
        public void authenticationSuccess(String signedChallenge, DeviceAuthenticator.KeyRolloverRequest keyRolloverRequest) {
            // keyRolloverRequest is ignored here; only the signed or decrypted string reaches the
            // listener.
            Log.d(TAG, "authenticationSuccess()");
            listener.cryptographySuccess(signedChallenge);
        }

        @Override
        public void authenticationFailure(int failedAttempts) {
            Log.e(TAG, "authenticationFailure()");
            // A biometric mismatch reaches the listener as an error with code 81, carrying the
            // attempt count so far.
            com.ts.common.api.core.Error cryptographyError
                = new ErrorHandlerImpl(81, failedAttempts, "biometric mismatch", null);
            listener.cryptographyError(cryptographyError);
        }

        /**
         * Error here means BiometricAuthenticator.Error, which is why the host error type is
         * written out in full. The default branch covers NO_PERMISSION_TO_USE_SENSOR,
         * BAD_REGISTRATION_STATE and GENERIC_ERROR. It builds the error without the count and puts
         * the enum name in the message.
         */
        private static com.ts.common.api.core.Error cryptographyProviderErrorToHostError(Error error, int failedAttempts) {
            com.ts.common.api.core.Error cryptographyError;
            switch (error) {
                case NO_ENROLLED_FINGERPRINTS:
                    cryptographyError = new ErrorHandlerImpl(80, failedAttempts,
                            "biometrics not enrolled on device", null);
                    break;
                case KEY_INVALIDATED:
                    cryptographyError = new ErrorHandlerImpl(84, failedAttempts,
                            "encryption key was invalidated", null);
                    break;
                case NOT_SUPPORTED_ON_DEVICE:
                    cryptographyError = new ErrorHandlerImpl(49, failedAttempts,
                            "biometrics authentication is disabled", null);
                    break;
                case OS_LOCK_TEMPORARY:
                    cryptographyError = new ErrorHandlerImpl(48, failedAttempts,
                            "system temporary lockout occurred", null);
                    break;
                case OS_LOCK_PERMANENT:
                    cryptographyError = new ErrorHandlerImpl(47, failedAttempts,
                            "system permanent lockout occurred", null);
                    break;
                case ILLEGAL_ARGUMENT:
                    cryptographyError = new ErrorHandlerImpl(65534, failedAttempts,
                            "invalid argument passed to biometric API", null);
                    break;
                default:
                    cryptographyError = new ErrorHandlerImpl(65535,
                            "an error occurred: " + error.name(), null);
                    break;
            }
            return cryptographyError;
        }
    }

}
