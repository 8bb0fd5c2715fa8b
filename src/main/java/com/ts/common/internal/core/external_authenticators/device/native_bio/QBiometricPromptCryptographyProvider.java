/*
 * Performs biometric-gated signing and RSA decryption with the platform BiometricPrompt. Sign and
 * decrypt first confirm support and permission. They then load a Signature or decryption Cipher
 * from the Encryptor for the key tag, wrap it in a CryptoObject, build a prompt from the stored
 * prompt info and start authentication on the main executor. The platform then calls a
 * BiometricCallback subclass. On success it uses the crypto object from the result to sign or
 * decrypt the stored challenge. On error it maps platform codes to Error values or cancel reasons.
 * The current CancellationSignal is shared between cancel and the callbacks, so a cancel made
 * through cancel is not also reported as an UNKNOWN cancellation.
 */
package com.ts.common.internal.core.external_authenticators.device.native_bio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.ErrorHandlerImpl;
import com.ts.common.internal.core.external_authenticators.device.fingerprint.FingerprintAuthenticateCallback;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdkhost.BiometricPromptInfo;

import java.security.Signature;
import java.util.Locale;

import javax.crypto.Cipher;

public class QBiometricPromptCryptographyProvider extends BiometricCryptographyProvider {

    private final static String TAG = Log.getLogTag(QBiometricPromptCryptographyProvider.class);

    /**
     * Owns the keys; key loading, signing and RSA decryption are all delegated to it.
     */
    private Encryptor mEncryptor;
    private BiometricPrompt mBiometricPrompt;
    private BiometricManager mBiometricManager;
    /**
     * generateKeys requests bio protection only when both this flag and the per-call flag are
     * true.
     */
    private boolean mUseBioProtection;
    /**
     * Replaced on every sign or decrypt, so cancel reaches only the most recent prompt.
     */
    private CancellationSignal mCancellationSignal;
    /**
     * False when the system returned no BiometricManager; isSupported and isSystemEnrolled then
     * report false without querying anything.
     */
    private boolean mIsFeatureEnabled;

    public QBiometricPromptCryptographyProvider(Context context, boolean useBioProtection, Encryptor encryptor) {
        super(context);
        this.mEncryptor = encryptor;
        this.mUseBioProtection = useBioProtection;

        this.mBiometricManager = (BiometricManager) mContext.getSystemService(Context.BIOMETRIC_SERVICE);
        if (mBiometricManager == null) {
            Log.e(TAG, "Biometric authentication is not supported");
            this.mIsFeatureEnabled = false;
        } else {
            this.mIsFeatureEnabled = true;
        }
    }

    /**
     * Does nothing before the first prompt or when the signal is already cancelled. After
     * cancelling, the platform's BIOMETRIC_ERROR_CANCELED is suppressed in onAuthenticationError,
     * so the listener hears nothing.
     */
    @Override
    public void cancel(boolean userRequested) {
        Log.d(TAG, "cancellation is requested");
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
    }

    /**
     * Needs the service, the USE_BIOMETRIC permission, and hardware that is neither missing nor
     * unavailable. Enrollment is not required: a BIOMETRIC_ERROR_NONE_ENROLLED result still counts
     * as supported.
     */
    @Override
    public boolean isSupported() {
        boolean result = false;
        if (mIsFeatureEnabled
            && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED) {
            mBiometricManager.canAuthenticate();
            result =
                BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE != mBiometricManager.canAuthenticate()
                    && BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE != mBiometricManager.canAuthenticate();
        }
        return result;
    }

    @Override
    public boolean isSystemEnrolled() {
        boolean result = false;
        // Without the system service or the permission this reports false, as if nothing were
        // enrolled. Any canAuthenticate result other than none-enrolled counts as enrolled.
        if (mIsFeatureEnabled
            && ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.USE_BIOMETRIC) == PackageManager.PERMISSION_GRANTED) {
            result = BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED != mBiometricManager.canAuthenticate();
        } else {
            Log.e(TAG, "Biometrics permission is denied");
        }
        return result;
    }

    @Override
    public void generateKeys(String tag, Encryptor.GenerateKeysListener genKeysListener, boolean useBioProtection, boolean enforceBiometrics) {
        // Enrollment is checked first, so with nothing enrolled the listener gets code 80 and the
        // Encryptor is never called.
        if (!isSystemEnrolled()) {
            Log.e(TAG, "No registered biometrics!");

            genKeysListener.onKeyGenerationFailure(new ErrorHandlerImpl(80, "biometrics not enrolled on device", null));
            return;
        }

        mEncryptor.generateKeys(tag, genKeysListener, mUseBioProtection && useBioProtection, enforceBiometrics);
    }

    /**
     * Any failure before the prompt appears is reported synchronously on callback. The count is 0
     * for ILLEGAL_ARGUMENT and 1 for everything else.
     */
    @Override
    protected void sign(String keyTag, final byte[] challenge, FingerprintAuthenticateCallback callback) {
        try {
            // When unsupported this throws, and the catch below reports
            // NO_PERMISSION_TO_USE_SENSOR with count 1.
            checkFeatureEnabledAndAvailable();

            Pair<BiometricPrompt.CryptoObject, BiometricPrompt.AuthenticationCallback>
                signatureAndAuthCallback = createSignatureAndAuthCallback(keyTag, challenge, callback);
            // A fresh signal for each operation, assigned before authenticate so that cancel can
            // reach this prompt.
            mCancellationSignal = new CancellationSignal();
            createBiometricPrompt(signatureAndAuthCallback.second);
            mBiometricPrompt.authenticate(signatureAndAuthCallback.first, mCancellationSignal,
                    mContext.getMainExecutor(), signatureAndAuthCallback.second);
        } catch (BiometricAuthenticatorException ex) {
            callback.authenticateError(ex.getError(), 1);
        } catch (SecurityException ex) {
            Log.e(TAG, "Caught security exception", ex);
            callback.authenticateError(Error.NO_PERMISSION_TO_USE_SENSOR, 1);
        } catch (RuntimeException rex) {
            Log.e(TAG, "Caught runtime exception", rex);
            // A keystore failure whose cause is KeyPermanentlyInvalidatedException is reported as
            // KEY_INVALIDATED rather than as a generic error.
            if (rex.getCause() != null && (rex.getCause() instanceof KeyPermanentlyInvalidatedException)) {
                callback.authenticateError(Error.KEY_INVALIDATED, 1);
            } else {
                if (rex instanceof IllegalArgumentException) {
                    callback.authenticateError(Error.ILLEGAL_ARGUMENT, 0);
                } else {
                    callback.authenticateError(Error.GENERIC_ERROR, 1);
                }
            }
        }
    }

    @Override
    protected String encrypt(String keyTag, final byte[] challenge) {
        // Runs without any prompt. Exceptions propagate to encryptWithKeyForTag, which reports
        // them.
        return mEncryptor.encryptWithReEncodedPublicKey(keyTag, challenge);
    }

    @Override
    protected void decrypt(String keyTag, final byte[] encodedText, FingerprintAuthenticateCallback callback) {
        try {
            checkFeatureEnabledAndAvailable();

            final Pair<BiometricPrompt.CryptoObject, BiometricPrompt.AuthenticationCallback> cipherAndAuthCallback =
                createCipherAndAuthCallback(keyTag, encodedText, callback);

            mCancellationSignal = new CancellationSignal();
            createBiometricPrompt(cipherAndAuthCallback.second);
            mBiometricPrompt.authenticate(cipherAndAuthCallback.first, mCancellationSignal,
                    mContext.getMainExecutor(), cipherAndAuthCallback.second);
        } catch (BiometricAuthenticatorException ex) {
            callback.authenticateError(ex.getError(), 1);
        } catch (SecurityException ex) {
            Log.e(TAG, "Caught security exception", ex);
            callback.authenticateError(Error.NO_PERMISSION_TO_USE_SENSOR, 1);
        } catch (RuntimeException rex) {
            Log.e(TAG, "Caught runtime exception", rex);
            if (rex.getCause() != null && (rex.getCause() instanceof KeyPermanentlyInvalidatedException)) {
                callback.authenticateError(Error.KEY_INVALIDATED, 1);
            } else {
                if (rex instanceof IllegalArgumentException) {
                    callback.authenticateError(Error.ILLEGAL_ARGUMENT, 0);
                } else {
                    callback.authenticateError(Error.GENERIC_ERROR, 1);
                }
            }
        }
    }

    /**
     * Reuses isSupported, so a missing service, denied permission or absent hardware all end up as
     * NO_PERMISSION_TO_USE_SENSOR.
     */
    private void checkFeatureEnabledAndAvailable() throws BiometricAuthenticatorException {
        // Here we place additional check of both feature flag and permission
        if (!isSupported()) {
            Log.e(TAG, "Biometrics is not supported or permission is denied");
            throw new BiometricAuthenticatorException(BiometricAuthenticator.Error.NO_PERMISSION_TO_USE_SENSOR);
        }
    }

    private Pair<BiometricPrompt.CryptoObject, BiometricPrompt.AuthenticationCallback> createCipherAndAuthCallback(
        String keyTag,
        byte[] encodedText,
        FingerprintAuthenticateCallback callback) {
        Log.d(TAG, "Using decryption based authentication");
        Cipher decryptionCipher = mEncryptor.getRSADecryptCipher(keyTag);
        BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(decryptionCipher);
        // encodedText travels in the callback as its challenge and is decrypted only after
        // authentication succeeds, using the cipher taken from the result.
        BiometricPrompt.AuthenticationCallback authenticationCallback = new DecryptionAuthenticateBiometricCallback(callback, encodedText);
        return new Pair<>(cryptoObject, authenticationCallback);
    }

    private Pair<BiometricPrompt.CryptoObject, BiometricPrompt.AuthenticationCallback> createSignatureAndAuthCallback(
        String keyTag,
        byte[] challenge,
        FingerprintAuthenticateCallback callback) {
        Log.d(TAG, "Using signature based authentication");
        Signature signature = mEncryptor.loadSignature(keyTag);
        BiometricPrompt.CryptoObject cryptoObject = new BiometricPrompt.CryptoObject(signature);
        BiometricPrompt.AuthenticationCallback authenticationCallback = new SignatureAuthenticateBiometricCallback(callback, challenge);
        return new Pair<>(cryptoObject, authenticationCallback);
    }

    /**
     * Prompt info must have been set. If it is null, the first access throws; sign or decrypt
     * catches that and reports GENERIC_ERROR with count 1.
     */
    private void createBiometricPrompt(BiometricPrompt.AuthenticationCallback callback) {
        // Prepare biometric prompt
        BiometricPromptInfo info = getInitPromptInfo();
        String subTitle = info.getLocalizedSubtitle();
        String message = info.getLocalizedPrompt();

        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(mContext);

        // Requires an explicit confirm tap after passive biometrics.
        builder.setConfirmationRequired(true);

        // Device PIN, pattern or password cannot stand in for biometrics on this prompt.
        builder.setDeviceCredentialAllowed(false);

        if (subTitle != null) {
            builder.setSubtitle(subTitle);
        }

        if (message != null) {
            builder.setDescription(message);
        }

        builder.setTitle(info.getLocalizedTitle());
        // The negative button goes through the same callback as a USER_CANCELED error, so the
        // listener sees a USER_INPUT cancellation.
        builder.setNegativeButton(info.getCancelButtonTitle(), mContext.getMainExecutor(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callback.onAuthenticationError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancel button clicked");
                }
            });

        builder.setConfirmationRequired(true);
        mBiometricPrompt = builder.build();
    }

    /**
     * Base abstract biometrics callback implementation handling common events.
     */
    protected abstract class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

        byte[] mChallenge;
        FingerprintAuthenticateCallback mListener;
        /**
         * Set by the first error, so any later error from the same prompt is ignored.
         */
        private boolean mTriggered = false;
        /**
         * Counts mismatches seen by onAuthenticationFailed and is passed with each reported error,
         * but not with cancellations.
         */
        private int mFailureCount = 0;

        public BiometricCallback(FingerprintAuthenticateCallback callback, byte[] challenge) {
            this.mListener = callback;
            this.mChallenge = challenge;
        }

        private void reportError(Error error) {
            mListener.authenticateError(error, mFailureCount);
        }

        private void reportCancel(CancelReason reason) {
            mListener.authenticateCancelled(reason);
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence message) {
            Log.i(TAG, "onAuthenticationHelp(): " + message);
        }

        @Override
        public void onAuthenticationFailed() {
            Log.i(TAG, "onAuthenticationFailed()");
            // A mismatch does not end the prompt; only the count grows, and the listener hears
            // nothing until an error or a success.
            mFailureCount++;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence message) {
            Log.e(TAG, "onAuthenticationError(): " + message);
            // Only the first reported error is handled.
            if (mTriggered) {
                return;
            }

            mTriggered = true;
            switch (errorCode) {
                case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                    // A lockout adds one more failure. For example, two mismatches followed by
                    // LOCKOUT report OS_LOCK_TEMPORARY with count 3.
                    mFailureCount++;
                    reportError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT == errorCode ? Error.OS_LOCK_TEMPORARY : Error.OS_LOCK_PERMANENT);
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                    reportCancel(CancelReason.USER_INPUT);
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                    Log.d(TAG, "operation internally cancelled");
                    // The signal is already cancelled only when cancel() was called, and then
                    // nothing is reported. Otherwise the cancellation came from the system and is
                    // reported as UNKNOWN.
                    if (mCancellationSignal == null || !mCancellationSignal.isCanceled()) {
                        reportCancel(CancelReason.UNKNOWN);
                    }
                    break;
                case BiometricPrompt.BIOMETRIC_ERROR_TIMEOUT:
                    reportCancel(CancelReason.TIMEOUT);
                    break;
                // Any other platform code becomes GENERIC_ERROR with the current failure count.
                default:
                    Log.w(TAG, String.format(Locale.US, "Unhandled error: %s (%d) ", message, errorCode));
                    reportError(Error.GENERIC_ERROR);
                    break;
            }
        }
    }

    private class DecryptionAuthenticateBiometricCallback extends BiometricCallback {

        public DecryptionAuthenticateBiometricCallback(FingerprintAuthenticateCallback callback, byte[] encodedText) {
            super(callback, encodedText);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded()");
            // Any throwable here, including a missing crypto object, is reported as
            // KEY_INVALIDATED with count 1.
            try {
                Cipher crypto = result.getCryptoObject().getCipher();
                // mChallenge holds the encoded text this callback was created with.
                String plainText = mEncryptor.decryptRSA(crypto, mChallenge);
                mListener.authenticationSuccess(plainText, null);
            } catch (Throwable t) {
                Log.e(TAG, "Failed to decrypt challenge, treat as key invalidation", t);
                mListener.authenticateError(Error.KEY_INVALIDATED, 1);
            }
        }
    }

    private class SignatureAuthenticateBiometricCallback extends BiometricCallback {

        public SignatureAuthenticateBiometricCallback(FingerprintAuthenticateCallback callback, byte[] challenge) {
            super(callback, challenge);
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded()");
            // Same handling as decryption: any throwable while signing becomes KEY_INVALIDATED
            // with count 1.
            try {
                Signature crypto = result.getCryptoObject().getSignature();
                String signatureString = mEncryptor.signWithSignature(crypto, mChallenge);
                mListener.authenticationSuccess(signatureString, null);
            } catch (Throwable t) {
                Log.e(TAG, "Failed to sign challenge, treat as key invalidation", t);
                mListener.authenticateError(Error.KEY_INVALIDATED, 1);
            }
        }
    }
}
