/*
 * Wraps a raw AES key so the script core can encrypt and decrypt hex strings. Each call converts
 * hex to bytes and hands them with the key to the shared Encryptor. It then converts the
 * Encryptor's Base64 text to or from hex. Both operations return an already-settled PromiseFuture
 * and reject with an Internal error instead of throwing.
 */
package com.ts.sdkhost.impl;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.encryption.pre18.Base64;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.SymmetricKey;

import javax.crypto.spec.SecretKeySpec;

/**
 * A volatile AES key from raw bytes; it has no tag and no biometric protection. Encryption goes
 * through the Encryptor's AES (CBC, fresh IV): encrypt answers the hex of IV followed by
 * ciphertext, and decrypt takes the ciphertext and the IV apart.
 */
public class SymmetricKeyImpl implements SymmetricKey {

    /**
     * Separates the Base64 IV from the Base64 ciphertext in the Encryptor's text; it lies outside
     * the Base64 alphabet, so one split yields exactly the two parts.
     */
    private static final String DELIMITER = "]";

    private final KeyClass mKeyClass;
    private final Encryptor mEncryptor;
    private final SecretKeySpec mKey;

    public SymmetricKeyImpl(KeyClass keyClass, Encryptor encryptor, byte[] rawKey) {
        mKeyClass = keyClass;
        mEncryptor = encryptor;
        // SecretKeySpec rejects only a null or empty rawKey here; whether the length suits AES is
        // found out only when the key is used.
        mKey = new SecretKeySpec(rawKey, "AES");
    }

    @Override
    public KeyClass getKeyClass() {
        return mKeyClass;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        return KeyBiometricProtectionMode.None;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> encrypt(String hexData) {
        PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();
        try {
            // The Encryptor answers "<iv base64>]<ciphertext base64>".
            String[] parts = mEncryptor.encryptAES(Util.byteArrayFromHexString(hexData), mKey, false).split(DELIMITER);
            // The answer is plain concatenated hex, so the caller must split it: for AES the IV is
            // one 16-byte block, so the first 32 hex characters are the IV to pass back to
            // decrypt.
            result.complete(Util.hexStringFromByteArray(Base64.decode(parts[0], android.util.Base64.NO_WRAP)) + Util.hexStringFromByteArray(Base64.decode(parts[1], android.util.Base64.NO_WRAP)));
        } catch (Exception e) {
            // Any exception, from hex parsing, Base64 or the Encryptor, ends as a rejection rather
            // than propagating.
            result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to encrypt: " + e.getMessage()));
        }
        return result;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> decrypt(String hexData, String hexIv) {
        PromiseFuture<String, AuthenticationError> result = new PromiseFuture<>();
        try {
            // Rebuilds the "IV]ciphertext" Base64 form that encrypt receives from the Encryptor,
            // so decryptAES can read it back.
            String ciphertext = Base64.encodeToString(Util.byteArrayFromHexString(hexIv), android.util.Base64.NO_WRAP) + DELIMITER
                    + Base64.encodeToString(Util.byteArrayFromHexString(hexData), android.util.Base64.NO_WRAP);
            result.complete(Util.hexStringFromByteArray(mEncryptor.decryptAES(ciphertext, mKey, false)));
        } catch (Exception e) {
            result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Failed to decrypt: " + e.getMessage()));
        }
        return result;
    }
}
