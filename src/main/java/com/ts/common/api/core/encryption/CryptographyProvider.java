package com.ts.common.api.core.encryption;

import com.ts.common.api.core.Error;

/**
 * Key pairs addressed by tag: generation, and signing, encryption and decryption whose outcome
 * reaches a listener, on the calling thread or later.
 */
public interface CryptographyProvider {

    void generateKeys(String keyID, Encryptor.GenerateKeysListener listener, boolean userAuthenticationRequired, boolean isForEncryption);

    void signWithKeyForTag(String keyID, byte[] dataToSign, CryptographyListener listener);

    void encryptWithKeyForTag(String keyID, byte[] plaintext, CryptographyListener listener);

    void decryptWithKeyForTag(String keyID, byte[] ciphertext, CryptographyListener listener);

    /**
     * Exactly one of the three is called per operation.
     */
    interface CryptographyListener {
        void cryptographySuccess(String result);

        void cryptographyError(Error error);

        void cryptographyCancel(String reason);
    }
}
