/*
 * Wraps a key held by a CryptographyProvider under a tag and exposes it as a KeyPair whose
 * operations return promises. The public key is converted once, in the constructor, into a JSON
 * object, with FidoECCSigningKey keys re-expressed in raw EC form. Signing and decryption first
 * hand prompt state from setBiometricPromptInfo to the provider. For a fingerprint provider this
 * means creating a prompt controller on first use and re-showing it on later calls. The input hex
 * goes to the provider as bytes, and the provider's base64 answer comes back as hex. Provider
 * errors become AuthenticationError through hostErrorToAuthenticationError, and closeKeyPair
 * cancels or hides whichever prompt is active.
 */
package com.ts.sdkhost.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.common.api.core.encryption.CryptographyProvider;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.encryption.pre18.Base64;
import com.ts.common.internal.core.external_authenticators.FingerprintCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.device.native_bio.QBiometricPromptCryptographyProvider;
import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.Consts;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Symmetric-key wrapping and unwrapping are rejected outright. Unwrapping a private key reuses
 * decrypt, so it goes through the same biometric prompt path.
 */
public class KeyPairImpl implements KeyPair {

    private static final String TAG = Log.getLogTag(KeyPairImpl.class);

    /**
     * Name under which the provider holds the key; every sign, encrypt and decrypt call addresses
     * the provider by this tag.
     */
    private String mTag;
    /**
     * Public key JSON built once by loadKeyData; it stays null if conversion failed, and
     * publicKeyToJson then returns null.
     */
    private JSONObject mKeyData;
    private KeyClass mKeyClass;
    private CryptographyProvider mCryptographyProvider;
    private KeyBiometricProtectionMode mBioProtectionMode;
    /**
     * Not used for this key's own operations; it is handed to VolatileKeyPairImpl when a wrapped
     * private key is unwrapped.
     */
    private Encryptor mEncryptor;
    /**
     * Set on the first sign or decrypt with a FingerprintCryptographyProvider and a non-null
     * uiHandler, then kept so that later calls only call show(). closeKeyPair tests it to choose
     * how to dismiss the prompt.
     */
    private FingerprintPromptController mPromptController = null;
    /**
     * uiHandler, session and promptInfo stay null until setBiometricPromptInfo runs; with a null
     * uiHandler no fingerprint prompt controller is ever created.
     */
    private UIHandler uiHandler;
    private UIAuthenticatorSession<FingerprintInput> session;
    private BiometricPromptInfo promptInfo;

    public KeyPairImpl(String tag, KeyClass keyClass, KeyBiometricProtectionMode bioProtectionMode,
                       CryptographyProvider cryptographyProvider, @NonNull Encryptor.PublicKeyData publicKeyData, Encryptor encryptor) {
        mKeyClass = keyClass;
        mTag = tag;
        mBioProtectionMode = bioProtectionMode;
        mCryptographyProvider = cryptographyProvider;
        mEncryptor = encryptor;
        // A conversion failure leaves mKeyData null instead of throwing, so construction completes
        // even when the public key cannot be parsed.
        mKeyData = loadKeyData(keyClass, publicKeyData);
    }

    /**
     * Builds the JSON for publicKeyToJson with a key string and a type; only FidoECCSigningKey is
     * transformed, all other classes copy the provider's data.
     */
    private JSONObject loadKeyData(@NonNull KeyClass keyClass, @NonNull Encryptor.PublicKeyData publicKeyData) {
        JSONObject keyData = new JSONObject();

        try {
            switch (keyClass) {

                // The base64 data is parsed as an X.509-encoded EC public key so that
                // VolatileRawEcKeyPairImpl can produce its raw representation. That representation
                // is base64-encoded again and labelled ecraw.
                case FidoECCSigningKey:
                    KeyFactory factory = KeyFactory.getInstance("EC");
                    ECPublicKey pubKey = (ECPublicKey) factory.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyData.getData(), android.util.Base64.DEFAULT)));
                    keyData.put("key", Base64.encodeToString(VolatileRawEcKeyPairImpl.rawPublicKeyRepresentation(pubKey), android.util.Base64.DEFAULT));
                    keyData.put("type", "ecraw");
                    break;

                // The key string and type reported by the provider are passed through unchanged.
                default:
                    keyData.put("key", publicKeyData.getData());
                    keyData.put("type", publicKeyData.getType());
            }
        } catch (JSONException | NoSuchAlgorithmException | InvalidKeySpecException e) {
            // JSON, algorithm and key-spec failures are logged and yield null rather than a
            // half-filled object.
            Log.e(TAG, "Failed to get key data", e);
            return null;
        }

        return keyData;
    }

    @Override
    @NonNull
    public KeyClass getKeyClass() {
        return mKeyClass;
    }

    @Override
    @NonNull
    public String getTag() {
        return mTag;
    }

    @Override
    @Nullable
    public KeyBiometricProtectionMode getBioProtected() {
        return mBioProtectionMode;
    }

    @Override
    public void setBiometricPromptInfo(BiometricPromptInfo promptInfo, UIHandler uiHandler,
                                       UIAuthenticatorSession<FingerprintInput> session) {
        this.promptInfo = promptInfo;
        this.uiHandler = uiHandler;
        this.session = session;
    }

    @Override
    public void closeKeyPair() {
        // A controller exists only after sign or decrypt ran with a
        // FingerprintCryptographyProvider, so that provider is cancelled directly.
        if (mPromptController != null) {
            if (mCryptographyProvider instanceof FingerprintCryptographyProvider) {
                FingerprintCryptographyProvider cryptographyProvider = (FingerprintCryptographyProvider) mCryptographyProvider;
                cryptographyProvider.cancel(true);
            } else {
                mPromptController.hide();
            }
        }else{
            // With no controller, only a QBiometricPromptCryptographyProvider is cancelled; other
            // providers are left untouched.
            if (mCryptographyProvider instanceof QBiometricPromptCryptographyProvider) {
                QBiometricPromptCryptographyProvider cryptographyProvider = (QBiometricPromptCryptographyProvider) mCryptographyProvider;
                cryptographyProvider.cancel(true);
            }
        }
    }

    @Override
    public JSONObject publicKeyToJson() {
        return mKeyData;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> signHex(String hex) {
        final PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();
        // The hex input is converted to bytes before signing. The base64 signature from
        // signInternal is decoded and returned as hex: a signature of bytes 01 AB arrives as
        // "Aas=" and leaves as the hex of those two bytes. Rejections are forwarded unchanged.
        PromiseFuture<String, AuthenticationError> res = signInternal(Util.byteArrayFromHexString(hex));
        res.addListener(new ObservableFuture.Listener<String, AuthenticationError>() {
            @Override
            public void onComplete(String value) {
                result.complete(Util.hexStringFromByteArray(Base64.decode(value, android.util.Base64.DEFAULT)));
            }

            @Override
            public void onReject(AuthenticationError error) {
                result.reject(error);
            }
        });
        return result;
    }

    /**
     * Turns a provider error into an AuthenticationError. Only the six codes listed get a named
     * internal error code from Consts; every other code falls to the generic wrapper.
     */
    private AuthenticationError hostErrorToAuthenticationError(com.ts.common.api.core.Error hostError) {
        AuthenticationError bioFailError = null;
        Integer internalErrorCode = null;
        switch (hostError.getErrorCode()) {
            case 84:
                internalErrorCode = Consts.InternalErrorBiometricInvalidated;
                break;
            case 81:
                internalErrorCode = Consts.InternalErrorWrongBiometric;
                break;
            case 80:
                internalErrorCode = Consts.InternalErrorBiometricNotConfigured;
                break;
            case 48:
                internalErrorCode = Consts.InternalErrorBiometricOsLockTemporary;
                break;
            case 47:
                internalErrorCode = Consts.InternalErrorBiometricOsLockPermanent;
                break;
            case 9:
                internalErrorCode = Consts.InternalErrorBiometricKeyStoreError;
                break;
            default:
                internalErrorCode = null;
                break;
        }

        // A mapped code yields an Internal error carrying internal_error and the host's underlying
        // failure count as num_failures. An unmapped code is wrapped from the host error itself.
        if (internalErrorCode != null) {
            AuthenticationErrorImpl authError = new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, hostError.getMessage());
            authError.addErrorData("internal_error", internalErrorCode);
            authError.addErrorData("num_failures", hostError.getUnderlyingFailureCount());
            bioFailError = authError;
        } else {
            bioFailError = new AuthenticationErrorImpl(hostError);
        }
        return bioFailError;
    }

    /**
     * Prepares any biometric prompt, then asks the provider to sign under this key's tag. The
     * returned promise settles later from the listener callbacks.
     */
    private PromiseFuture<String, AuthenticationError> signInternal(byte[] dataToSign) {
        final PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();

        try {
            if (mCryptographyProvider instanceof FingerprintCryptographyProvider) {
                // setPromptController and setInitPromptInfo run only when the controller is first
                // created. Later calls do not pass promptInfo to the provider again, so a newer
                // setBiometricPromptInfo does not reach it on this path.
                if (mPromptController == null) { // first time
                    if (uiHandler != null) {
                        mPromptController = uiHandler.createFingerprintPromptController(session);
                        if (mPromptController != null) {
                            ((FingerprintCryptographyProvider) mCryptographyProvider).setPromptController(mPromptController);
                            ((FingerprintCryptographyProvider) mCryptographyProvider).setInitPromptInfo(promptInfo);
                        }
                    }
                } else {
                    // reuses the old prompt controller and shows prompt again.
                    mPromptController.show();
                }
            } else if (mCryptographyProvider instanceof BiometricCryptographyProvider) {
                ((BiometricCryptographyProvider) mCryptographyProvider).setInitPromptInfo(promptInfo);
            }
            // A BiometricCryptographyProvider, by contrast, receives promptInfo before every call.
            // Cancellation maps to UserCanceled, and errors go through
            // hostErrorToAuthenticationError.
            mCryptographyProvider.signWithKeyForTag(getTag(), dataToSign, new CryptographyProvider.CryptographyListener() {
                @Override
                public void cryptographySuccess(String signature) {
                    String signatureBase64;
                    // For FidoECCSigningKey the provider's DER
                    // signature is converted to the raw EC form and re-encoded. Other classes pass
                    // the provider's base64 through, and signHex later turns it into hex.
                    if (mKeyClass == KeyClass.FidoECCSigningKey) {
                        byte[] signatureBytes = VolatileRawEcKeyPairImpl.convertDEREcSignatureToRawEcSignature(Base64.decode(signature, android.util.Base64.DEFAULT));
                        signatureBase64 = Base64.encodeToString(signatureBytes, android.util.Base64.DEFAULT);
                    } else {
                        signatureBase64 = signature;
                    }

                    result.complete(signatureBase64);
                }

                @Override
                public void cryptographyError(@NonNull com.ts.common.api.core.Error error) {
                    Log.e(TAG, "failed to sign data: " + error);
                    result.reject(hostErrorToAuthenticationError(error));
                }

                @Override
                public void cryptographyCancel(String reason) {
                    result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, reason));
                }
            });
        } catch (Exception e) {
            // Exceptions thrown during prompt setup or while starting the provider call reject
            // with Internal and the exception message.
            Log.e(TAG, "failed to sign data", e);
            result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, e.getMessage()));
        }

        return result;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> encrypt(String data) {
        final PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();

        // Only StdEncryptionKey keys may encrypt; other classes are rejected at once without
        // calling the provider. No biometric prompt is prepared on this path.
        if (mKeyClass != KeyClass.StdEncryptionKey) {
            result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "key doesn't support encryption: " + mTag));
        } else {
            mCryptographyProvider.encryptWithKeyForTag(mTag, Util.byteArrayFromHexString(data), new CryptographyProvider.CryptographyListener() {
                @Override
                public void cryptographySuccess(String encryptedString) {
                    // The provider returns base64 ciphertext, which is decoded with NO_WRAP and
                    // returned as hex.
                    result.complete(Util.hexStringFromByteArray(Base64.decode(encryptedString, android.util.Base64.NO_WRAP)));
                }

                @Override
                public void cryptographyError(@NonNull com.ts.common.api.core.Error error) {
                    result.reject(hostErrorToAuthenticationError(error));
                }

                @Override
                public void cryptographyCancel(String reason) {
                    result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, reason));
                }
            });
        }

        return result;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> decrypt(String data) {
        final PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();
        try {
            // Uses the same lazy prompt-controller setup as signInternal, so a decrypt following a
            // sign re-shows the controller already created.
            if (mCryptographyProvider instanceof FingerprintCryptographyProvider) {
                if (mPromptController == null) { // first time
                    if (uiHandler != null) {
                        mPromptController = uiHandler.createFingerprintPromptController(session);
                        if (mPromptController != null) {
                            ((FingerprintCryptographyProvider) mCryptographyProvider).setPromptController(mPromptController);
                            ((FingerprintCryptographyProvider) mCryptographyProvider).setInitPromptInfo(promptInfo);
                        }
                    }
                } else {
                    // reuses the old prompt controller and shows prompt again.
                    mPromptController.show();
                }
            } else if (mCryptographyProvider instanceof BiometricCryptographyProvider) {
                ((BiometricCryptographyProvider) mCryptographyProvider).setInitPromptInfo(promptInfo);
            }

            // The hex input is decoded inside the try, so a failure there rejects the promise with
            // Internal instead of throwing to the caller.
            mCryptographyProvider.decryptWithKeyForTag(getTag(), Util.byteArrayFromHexString(data), new CryptographyProvider.CryptographyListener() {
                @Override
                public void cryptographySuccess(String decryptedString) {
                    // Decrypted bytes come back as base64 and are returned as hex, mirroring
                    // encrypt.
                    result.complete(Util.hexStringFromByteArray(Base64.decode(decryptedString, android.util.Base64.NO_WRAP)));
                }

                @Override
                public void cryptographyError(@NonNull com.ts.common.api.core.Error error) {
                    Log.e(TAG, "failed to decrypt data: " + error);
                    result.reject(hostErrorToAuthenticationError(error));
                }

                @Override
                public void cryptographyCancel(String reason) {
                    result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.UserCanceled, reason));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "failed to decrypt data", e);
            result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, e.getMessage()));
        }

        return result;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> wrapSymmetricKey(SymmetricKey symmetricKey) {
        PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();
        // Always rejected; this key pair does not wrap symmetric keys.
        result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unsupported operation 'wrapSymmetricKey' for KeyPair"));
        return result;
    }

    @Override
    public PromiseFuture<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String wrappedData, KeyClass keyClass) {
        final PromiseFuture<SymmetricKey, AuthenticationError> result = new PromiseFuture<>();
        // Always rejected, whatever the keyClass; symmetric unwrapping is not offered here.
        result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unsupported operation 'unwrapSymmetricKeyHex' for KeyPair"));
        return result;
    }

    @Override
    public PromiseFuture<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String wrappedData, final KeyClass keyClass) {
        final PromiseFuture<KeyPair, AuthenticationError> result = new PromiseFuture<>();
        // The wrapped private key is first decrypted with this key, which may show a biometric
        // prompt. The decrypted hex is turned back into bytes and rebuilt by VolatileKeyPairImpl
        // as the requested keyClass, using mEncryptor.
        decrypt(wrappedData).addListener(new ObservableFuture.Listener<String, AuthenticationError>() {
            @Override
            public void onComplete(String value) {
                try {
                    KeyPair keyPair = VolatileKeyPairImpl.createFromWrappedData(keyClass, Util.byteArrayFromHexString(value), mEncryptor);
                    result.complete(keyPair);
                } catch (GeneralSecurityException e) {
                    // Key construction failures become Internal errors, while decrypt rejections
                    // such as UserCanceled are forwarded unchanged.
                    result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, e.getMessage()));
                }
            }

            @Override
            public void onReject(AuthenticationError error) {
                result.reject(error);
            }
        });

        return result;
    }
}
