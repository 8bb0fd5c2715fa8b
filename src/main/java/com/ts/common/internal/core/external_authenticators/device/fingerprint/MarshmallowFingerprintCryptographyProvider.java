/*
 * Runs fingerprint-gated key operations through FingerprintManager. sign and decrypt load a
 * keystore Signature or Cipher from the Encryptor and wrap it in a CryptoObject. They then show
 * the prompt and start the sensor. The outcome arrives in a FingerprintCallback subclass, which
 * applies the unlocked object to the stored data and reports to the
 * FingerprintAuthenticateCallback. Setup errors become authenticateError calls before any callback
 * is created. The current CancellationSignal and the inherited cancel delegate and prompt
 * controller are shared by authenticate() and the callbacks; through them a system cancel is told
 * apart from one this provider made.
 */
package com.ts.common.internal.core.external_authenticators.device.fingerprint;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import androidx.core.content.ContextCompat;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.ErrorHandlerImpl;
import com.ts.common.internal.core.external_authenticators.FingerprintCryptographyProvider;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.FingerprintPromptControllerListener;

import java.security.Signature;
import java.util.Locale;

import javax.crypto.Cipher;

/**
 * Uses the platform FingerprintManager (API 23 to 28), with the SDK's prompt controller as the
 * dialog. Signing and decryption run behind the sensor with a keystore Signature or Cipher, while
 * encryption goes directly to the Encryptor without a prompt.
 */
public class MarshmallowFingerprintCryptographyProvider extends FingerprintCryptographyProvider {

    private final static String TAG = Log.getLogTag(MarshmallowFingerprintCryptographyProvider.class);

    private Encryptor mEncryptor;
    private FingerprintManager mFingerprintManager;
    private boolean mUseBioProtection;
    /**
     * Signal of the most recent operation. It is replaced on every sign or decrypt.
     */
    private CancellationSignal mCancellationSignal;

    public MarshmallowFingerprintCryptographyProvider(Context context, boolean useBioProtection, Encryptor encryptor) {
        super(context);
        this.mEncryptor = encryptor;
        this.mUseBioProtection = useBioProtection;

        // A null service is only logged here. isSupported and isSystemEnrolled check for it, and
        // sign and decrypt reach the service only after isSupported passes.
        this.mFingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        if (mFingerprintManager == null) {
            Log.e(TAG, "Fingerprint authentication is not supported");
        }
    }

    private boolean hasPermission() {
        // Checked on each call, not once, so the result follows the current permission grant.
        return ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isSupported() {
        // Requires the system service, the USE_FINGERPRINT permission and a sensor. A device with
        // nothing enrolled still counts as supported.
        return mFingerprintManager != null && hasPermission() && mFingerprintManager.isHardwareDetected();
    }

    @Override
    public boolean isSystemEnrolled() {
        // Service and permission are checked before hasEnrolledFingerprints is called.
        if (mFingerprintManager == null || !hasPermission()) {
            Log.e(TAG, "Fingerprint service is absent or its permission is denied");
            return false;
        }
        return mFingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void generateKeys(String tag, Encryptor.GenerateKeysListener genKeysListener, boolean useBioProtection, boolean enforceBiometrics) {
        // Keys are generated only when at least one fingerprint is enrolled. Otherwise the
        // listener gets a failure and the Encryptor is not called.
        if (!isSystemEnrolled()) {
            Log.e(TAG, "No registered fingerprints!");
            genKeysListener.onKeyGenerationFailure(new ErrorHandlerImpl(80, "biometrics not enrolled on device", null));
            return;
        }

        // Bio protection is requested only when both the constructor flag and this call's flag are
        // set; true and false gives false. enforceBiometrics passes through unchanged.
        mEncryptor.generateKeys(tag, genKeysListener, mUseBioProtection && useBioProtection, enforceBiometrics);
    }

    @Override
    protected void sign(String keyTag, final byte[] challenge, FingerprintAuthenticateCallback callback) {
        try {
            // Stops with NO_PERMISSION_TO_USE_SENSOR before the keystore is touched when the
            // service, permission or sensor is missing.
            checkFeatureEnabledAndAvailable();
            Log.d(TAG, "Using signature based authentication");
            // The Signature is tied to the touch through the CryptoObject. The challenge is signed
            // only after a successful touch, in SignatureFingerprintCallback.
            Signature signature = mEncryptor.loadSignature(keyTag);
            authenticate(new FingerprintManager.CryptoObject(signature), new SignatureFingerprintCallback(callback, challenge));
        } catch (BiometricAuthenticatorException ex) {
            // Setup errors report a failure count of 1, and no prompt has been shown at this
            // point.
            callback.authenticateError(ex.getError(), 1);
        } catch (RuntimeException rex) {
            // A runtime exception can come from loading the key or from starting the sensor after
            // the dialog is up; reportRuntimeException maps it.
            reportRuntimeException(rex, callback);
        }
    }

    @Override
    protected String encrypt(String keyTag, final byte[] plainText) {
        // Runs synchronously with no availability check or callback, so it returns the Encryptor's
        // result even when isSupported is false.
        return mEncryptor.encryptWithReEncodedPublicKey(keyTag, plainText);
    }

    @Override
    protected void decrypt(String keyTag, final byte[] encodedText, FingerprintAuthenticateCallback callback) {
        try {
            checkFeatureEnabledAndAvailable();
            Log.d(TAG, "Using decryption based authentication");
            // The cipher is unlocked by the touch; the encoded text is decrypted afterwards, in
            // DecryptionFingerprintCallback.
            Cipher cipher = mEncryptor.getRSADecryptCipher(keyTag);
            authenticate(new FingerprintManager.CryptoObject(cipher), new DecryptionFingerprintCallback(callback, encodedText));
        } catch (BiometricAuthenticatorException ex) {
            callback.authenticateError(ex.getError(), 1);
        } catch (RuntimeException rex) {
            reportRuntimeException(rex, callback);
        }
    }

    /**
     * Same mapping as the biometric prompt provider: a security exception means no permission, a
     * wrapped KeyPermanentlyInvalidatedException means an invalidated key.
     */
    private void reportRuntimeException(RuntimeException rex, FingerprintAuthenticateCallback callback) {
        Log.e(TAG, "Caught runtime exception", rex);
        // Checks run in this order, so a SecurityException wins over any cause. Any other
        // exception wrapping KeyPermanentlyInvalidatedException gives KEY_INVALIDATED. A bare
        // IllegalArgumentException gives ILLEGAL_ARGUMENT with 0 failures.
        if (rex instanceof SecurityException) {
            callback.authenticateError(Error.NO_PERMISSION_TO_USE_SENSOR, 1);
        } else if (rex.getCause() instanceof KeyPermanentlyInvalidatedException) {
            callback.authenticateError(Error.KEY_INVALIDATED, 1);
        } else if (rex instanceof IllegalArgumentException) {
            callback.authenticateError(Error.ILLEGAL_ARGUMENT, 0);
        } else {
            callback.authenticateError(Error.GENERIC_ERROR, 1);
        }
    }

    private void checkFeatureEnabledAndAvailable() throws BiometricAuthenticatorException {
        if (!isSupported()) {
            Log.e(TAG, "Fingerprint is not supported or permission is denied");
            throw new BiometricAuthenticatorException(Error.NO_PERMISSION_TO_USE_SENSOR);
        }
    }

    /**
     * Shows the prompt and starts the sensor. A cancel from the prompt or from cancel() stops the
     * sensor; only a cancel that is not implicit is reported, as USER_INPUT.
     */
    private void authenticate(FingerprintManager.CryptoObject cryptoObject, final FingerprintCallback authCallback) {
        // A new signal per operation. It is kept in mCancellationSignal so onAuthenticationError
        // can tell whether a CANCELED came from this provider.
        final CancellationSignal signal = new CancellationSignal();
        mCancellationSignal = signal;
        // Resetting the flag makes a later prompt cancel count as user input, unless something
        // marks it implicit again.
        mCancelDelegate.setImplicitCancel(false);
        mCancelDelegate.setInternalCancelListener(new FingerprintPromptControllerListener() {
            @Override
            public void onCancel() {
                // Cancels the signal captured for this operation, not whatever mCancellationSignal
                // holds later.
                signal.cancel();
                if (!mCancelDelegate.isImplicitCancel()) {
                    authCallback.reportCancel(CancelReason.USER_INPUT);
                }
            }
        });

        // The prompt is shown first. The sensor then starts with this operation's signal, so
        // cancelling that signal ends this session.
        showFingerprintDialog();
        mFingerprintManager.authenticate(cryptoObject, signal, 0, authCallback, null);
    }

    /**
     * Base callback handling the events common to signing and decryption. Only the first outcome
     * is reported.
     */
    private abstract class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

        final byte[] mData;
        final FingerprintAuthenticateCallback mListener;
        /**
         * Set by reportCancel, reportError or onAuthenticationSucceeded; once it is set, the other
         * paths no longer call the listener.
         */
        private boolean mTriggered = false;
        /**
         * Counts rejected touches of this operation only, since sign and decrypt each create a new
         * callback.
         */
        private int mFailureCount = 0;

        FingerprintCallback(FingerprintAuthenticateCallback listener, byte[] data) {
            this.mListener = listener;
            this.mData = data;
        }

        /**
         * Package-visible so the cancel listener set in authenticate reports through the same
         * guard.
         */
        void reportCancel(CancelReason reason) {
            if (!mTriggered) {
                mTriggered = true;
                mListener.authenticateCancelled(reason);
            }
        }

        private void reportError(Error error) {
            if (!mTriggered) {
                mTriggered = true;
                mListener.authenticateError(error, mFailureCount);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            Log.i(TAG, "onAuthenticationHelp(): " + helpString);
            // Help messages only change the prompt text and never end the operation.
            updateHintText(helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            Log.i(TAG, "onAuthenticationFailed()");
            // A rejected touch ends nothing. The count grows and the sensor keeps listening, and
            // authenticationFailure is not called here.
            mFailureCount++;
            hintBadFingerprint();
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            Log.e(TAG, "onAuthenticationError(): " + errString);
            switch (errorCode) {
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                    // The lockout counts as one more failure; the prompt stays up showing it.
                    mFailureCount++;
                    showTooManyAttemptsDialog();
                    // Errors carry the failures counted so far: two bad touches then a lockout
                    // report 3.
                    reportError(FingerprintManager.FINGERPRINT_ERROR_LOCKOUT == errorCode ? Error.OS_LOCK_TEMPORARY : Error.OS_LOCK_PERMANENT);
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                    // A cancel this provider made has been reported, or suppressed, already.
                    if (mCancellationSignal == null || !mCancellationSignal.isCanceled()) {
                        // Otherwise the system cancelled on its own, which is reported as UNKNOWN
                        // once the prompt is hidden.
                        mPromptController.hide();
                        reportCancel(CancelReason.UNKNOWN);
                    }
                    break;
                // User and timeout cancels hide the prompt first and then report their reason,
                // unless an outcome was already reported.
                case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                    mPromptController.hide();
                    reportCancel(CancelReason.USER_INPUT);
                    break;
                case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                    mPromptController.hide();
                    reportCancel(CancelReason.TIMEOUT);
                    break;
                default:
                    // Any other code ends the operation as GENERIC_ERROR with the failure count so
                    // far.
                    Log.w(TAG, String.format(Locale.US, "Unhandled error: %s (%d) ", errString, errorCode));
                    mPromptController.hide();
                    reportError(Error.GENERIC_ERROR);
                    break;
            }
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            Log.d(TAG, "onAuthenticationSucceeded()");
            // The prompt is hidden even when an outcome was already reported, so a late success
            // never leaves it on screen.
            mPromptController.hide();
            if (mTriggered) {
                return;
            }
            mTriggered = true;
            try {
                // Any failure here, including a missing crypto object, is reported as
                // KEY_INVALIDATED with 1 failure.
                mListener.authenticationSuccess(useCryptoObject(result.getCryptoObject()), null);
            } catch (Throwable t) {
                Log.e(TAG, "Failed to use the authenticated key, treat as key invalidation", t);
                // Bypasses reportError, so the count is 1 whatever the earlier rejected touches;
                // mTriggered is already set.
                mListener.authenticateError(Error.KEY_INVALIDATED, 1);
            }
        }

        /**
         * Each subclass takes its own member from the CryptoObject, getSignature or getCipher, and
         * applies it to mData.
         */
        abstract String useCryptoObject(FingerprintManager.CryptoObject cryptoObject) throws Exception;
    }

    private class SignatureFingerprintCallback extends FingerprintCallback {

        SignatureFingerprintCallback(FingerprintAuthenticateCallback listener, byte[] challenge) {
            super(listener, challenge);
        }

        @Override
        String useCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
            // Signs the challenge stored at construction with the Signature the touch unlocked.
            return mEncryptor.signWithSignature(cryptoObject.getSignature(), mData);
        }
    }

    private class DecryptionFingerprintCallback extends FingerprintCallback {

        DecryptionFingerprintCallback(FingerprintAuthenticateCallback listener, byte[] encodedText) {
            super(listener, encodedText);
        }

        @Override
        String useCryptoObject(FingerprintManager.CryptoObject cryptoObject) {
            // Decrypts the text stored at construction with the unlocked cipher; the Encryptor's
            // string becomes the success value.
            return mEncryptor.decryptRSA(cryptoObject.getCipher(), mData);
        }
    }
}
