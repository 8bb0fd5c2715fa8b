package com.ts.common.api.core.encryption;

import com.ts.common.api.core.Error;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Device key store operations: key pairs by tag, the master key that protects stored values, AES
 * with caller keys, hashing and password-based key derivation. Results are Base64 text unless
 * stated otherwise.
 */
public interface Encryptor extends CryptographyProvider {

    String hash(String textToHash);

    String nhash(String textToHash);

    String decryptWithKey(String keyID, byte[] ciphertext);

    String encryptWithReEncodedPublicKey(String keyID, byte[] plaintext);

    boolean isSignatureInvalidated(String keyID);

    PublicKey getPublicKey(String keyID) throws GeneralSecurityException, IOException;

    void clearKey(String keyID);

    /**
     * @return null when it is not known.
     */
    Boolean hasHWSecurityForKeys();

    String encryptAES(byte[] plaintext, SecretKey symmetricKey, boolean preIntegritySupport);

    byte[] decryptAES(String ciphertext, SecretKey symmetricKey, boolean preIntegritySupport);

    String getAESCipherAlgorithm(boolean preIntegritySupport);

    /**
     * @throws MasterKeyException when the master key cannot be generated.
     */
    void generateMasterKeyIfNeeded();

    String encryptWithMasterKey(String plaintext);

    byte[] decryptWithMasterKey(String ciphertext);

    Long getMasterKeyGenerationTime();

    Signature loadSignature(String keyID);

    String signWithSignature(Signature signature, byte[] data);

    String decryptRSA(Cipher cipher, byte[] encrypted);

    Cipher getRSADecryptCipher(String keyID);

    String signWithKey(String keyID, byte[] data);

    String encryptWithKey(String keyID, byte[] data);

    String encryptWithKey(PublicKey publicKey, byte[] data);

    boolean verifyWithKey(String keyID, String signature, String data);

    SecretKey generateKey(char[] password, byte[] salt);

    SecretKey generateKey(char[] password, byte[] salt, int iterations, int keyLength);

    interface GenerateKeysListener {
        void onKeyGenerated(PublicKeyData publicKeyData);

        void onKeyGenerationFailure(Error error);
    }

    /**
     * A generated public key: its Base64 X.509 encoding and its algorithm.
     */
    class PublicKeyData {
        private final String mData;
        private final String mType;

        public PublicKeyData(String data, String type) {
            mData = data;
            mType = type;
        }

        public String getData() {
            return mData;
        }

        public String getType() {
            return mType;
        }
    }
}
