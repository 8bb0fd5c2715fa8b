/*
 * Gives every volatile key pair the behaviour it shares: no tag, no biometric mode, an ignored
 * biometric prompt, and promises that reject at once for encryption, decryption and key wrapping
 * or unwrapping. Subclasses supply the key class, the key material, signing and export, and may
 * use the Encryptor kept here. createFromWrappedData picks the subclass for a key class and feeds
 * it the given bytes.
 */
package com.ts.sdkhost.impl;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;

import java.security.GeneralSecurityException;

/**
 * A key pair held in memory only: no tag, no biometric protection, nothing stored. Subclasses
 * give the key material, its export and signing; the wrapping and encryption operations reject.
 */
public abstract class VolatileKeyPairImpl implements KeyPair {

    /**
     * Kept for subclasses' operations; VolatileRawEcKeyPairImpl signs through it.
     */
    protected final Encryptor mEncryptor;

    protected VolatileKeyPairImpl(Encryptor encryptor) {
        mEncryptor = encryptor;
    }

    /**
     * Builds a volatile key pair of keyClass from unwrapped private key bytes.
     */
    public static VolatileKeyPairImpl createFromWrappedData(KeyClass keyClass, byte[] data, Encryptor encryptor) throws GeneralSecurityException {
        // Only FidoECCSigningKey is supported: its bytes are taken as the raw private scalar,
        // hex-encoded and imported, so an out-of-range scalar throws from that constructor; any
        // other class throws GeneralSecurityException.
        switch (keyClass) {
            case FidoECCSigningKey:
                return new VolatileRawEcKeyPairImpl(Util.hexStringFromByteArray(data), encryptor);
            default:
                throw new GeneralSecurityException("Key class does not support unwrapping: " + keyClass);
        }
    }

    /**
     * @return the hex representation from which the same key pair can be imported again.
     */
    public abstract String export() throws GeneralSecurityException;

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        return KeyBiometricProtectionMode.None;
    }

    /**
     * Empty: with biometric mode None there is no prompt to configure, so setting one has no
     * effect.
     */
    @Override
    public void setBiometricPromptInfo(BiometricPromptInfo promptInfo, UIHandler uiHandler, UIAuthenticatorSession<FingerprintInput> session) {
        // No biometric protection, so no prompt.
    }

    @Override
    public PromiseFuture<String, AuthenticationError> encrypt(String hexData) {
        return unsupported("encrypt");
    }

    @Override
    public PromiseFuture<String, AuthenticationError> decrypt(String hexData) {
        return unsupported("decrypt");
    }

    @Override
    public PromiseFuture<String, AuthenticationError> wrapSymmetricKey(SymmetricKey symmetricKey) {
        return unsupported("wrapSymmetricKey");
    }

    @Override
    public PromiseFuture<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String wrappedData, KeyClass keyClass) {
        return unsupported("unwrapSymmetricKeyHex");
    }

    @Override
    public PromiseFuture<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String wrappedData, KeyClass keyClass) {
        return unsupported("unwrapAsymmetricKeyPairFromPrivateKeyHex");
    }

    /**
     * Returns an already-rejected promise instead of throwing, so callers handle these like any
     * failed operation; the message names the operation and the subclass's key class.
     */
    private <T> PromiseFuture<T, AuthenticationError> unsupported(String operation) {
        PromiseFuture<T, AuthenticationError> result = new PromiseFuture<>();
        result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Unsupported operation '" + operation + "' for volatile " + getKeyClass()));
        return result;
    }
}
