/*
 * Declares what the script core can do with an asymmetric key pair held by the host. Getters
 * report the key's class, tag and biometric mode, and setBiometricPromptInfo supplies the prompt
 * details, UI handler and fingerprint session. The remaining operations work asynchronously
 * through PromiseFutures.
 */
package com.ts.mobile.sdkhost;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;

import org.json.JSONObject;

/**
 * An asymmetric key pair held by the host. Data and results cross as hex strings.
 */
public interface KeyPair {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "KeyPair";

    KeyClass getKeyClass();

    String getTag();

    KeyBiometricProtectionMode getBioProtected();

    void setBiometricPromptInfo(BiometricPromptInfo promptInfo, UIHandler uiHandler, UIAuthenticatorSession<FingerprintInput> session);

    void closeKeyPair();

    JSONObject publicKeyToJson();

    /**
     * Each PromiseFuture here settles with the result or fails with an AuthenticationError, so
     * callers wait on it instead of reading a return value.
     */
    PromiseFuture<String, AuthenticationError> signHex(String hexData);

    PromiseFuture<String, AuthenticationError> encrypt(String hexData);

    PromiseFuture<String, AuthenticationError> decrypt(String hexData);

    PromiseFuture<String, AuthenticationError> wrapSymmetricKey(SymmetricKey symmetricKey);

    PromiseFuture<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String wrappedData, KeyClass keyClass);

    PromiseFuture<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String wrappedData, KeyClass keyClass);
}
