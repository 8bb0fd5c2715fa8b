/*
 * Declares the services a host gives the SDK: logging, locale, UI styles and strings, key import,
 * generation and lookup, persistent and session storage of JSON values by string key, hex-string
 * hashing and HMAC, random hex, PBKDF2, FIDO and FIDO2 operations, dyadic operations, plugin
 * loading and host-info queries. Synchronous members return their value directly. Asynchronous
 * ones return a PromiseFuture whose failure type is AuthenticationError, except
 * promiseCollectionResult and generatePbkdf2HmacSha1HexString, whose failure type is Void.
 * TarsusEngine installs a TarsusHostImpl as this host on the SDK embedding.
 */
package com.ts.mobile.sdkhost;

import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusplugin.TarsusPlugin;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface TarsusHost {
    String __tarsusInterfaceName = "TarsusHost";

    void setLogLevel(LogLevel logLevel);

    void setExternalLogger(TransmitSDKLogger transmitSDKLogger);

    String getPreferredLocale();

    /**
     * Takes a hex-encoded public key, while importVolatileKeyPair below takes a hex-encoded
     * private key.
     */
    KeyPair importVolatileKeyPairFromPublicKeyHex(KeyClass keyClass, String hexEncodedPublicKey);

    KeyPair importVolatileKeyPair(KeyClass keyClass, String hexEncodedPrivateKey);

    /**
     * This read/write/delete trio and the session trio below are separate method sets, each
     * addressed by its own string keys.
     */
    JSONObject readStorageKey(String key);

    void setDebugIndicatorVisible(Boolean isVisible);

    void writeStorageKey(String key, JSONObject value);

    void deleteStorageKey(String key);

    void writeSessionStorageKey(String key, JSONObject value);

    JSONObject readSessionStorageKey(String key);

    void deleteSessionStorageKey(String key);

    PromiseFuture<CollectionResult, Void> promiseCollectionResult();

    /**
     * The delay is given in milliseconds, and the future resolves with a Calendar rather than with
     * no value.
     */
    PromiseFuture<Calendar, AuthenticationError> createDelayedPromise(Integer numMilliseconds);

    PromiseFuture<JSONObject, AuthenticationError> fidoClientXact(UIHandler uiHandler, Map<String, Object> settings, PolicyAction policyAction, JSONObject fidoRequest);

    SymmetricKey importVolatileSymmetricKey(String key, KeyClass keyClass);

    Calendar getCurrentTime();

    String calcHexStringEncodedSha512Hash(String hexString);

    String calcHexStringEncodedSha256Hash(String hexString);

    String calcHexStringEncodedHmacSha1HashWithHexEncodedKey(String key, String hexData);

    PromiseFuture<String, AuthenticationError> generateKeyPairExternalRepresentation(KeyClass keyclass);

    PromiseFuture<Boolean, AuthenticationError> initialize(List<CollectorType> collectors);

    String getUIStyles();

    String getString(String key, String locale);

    PromiseFuture<JSONObject, AuthenticationError> fido2CredentialsOp(UIHandler uiHandler, Map<String, Object> settings, PolicyAction policyAction, Fido2CredentialsOpType operationType, JSONObject requestJson);

    PromiseFuture<String, AuthenticationError> generateHexSeededKeyPairExternalRepresentation(KeyClass keyclass, String seedHex);

    /**
     * The size is counted in hex digits, not bytes: 8 nibbles means 8 hex characters, which is 4
     * bytes.
     */
    String generateRandomHexString(Integer sizeInNibbles);

    void deleteKeyPair(String keyName);

    PromiseFuture<TarsusPlugin, AuthenticationError> loadPlugin(String pluginName);

    /**
     * Every key yields a String, including yes/no keys such as FingerprintSupported, so callers
     * parse the text themselves.
     */
    String queryHostInfo(HostInformationKey infoKey);

    void log(LogLevel logLevel, String component, String message);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicDelete(String dyadicUserId);

    /**
     * Looks up an existing key pair synchronously by name. generateKeyPair below creates one
     * asynchronously and takes an extra flag about integrity violations.
     */
    KeyPair getKeyPair(String keyName, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode);

    PromiseFuture<KeyPair, AuthenticationError> generateKeyPair(String keyName, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode, Boolean allowRegenerationOfIntegrityViolations);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicRefreshToken(String dyadicUserId);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicSign(String dyadicUserId, String dataToSignHex);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicEnroll(String dyadicUserId, JSONObject pushToken);

    /**
     * The derived key size is given in bytes, unlike generateRandomHexString, which counts
     * nibbles.
     */
    PromiseFuture<String, Void> generatePbkdf2HmacSha1HexString(String hexStringSalt, String hexStringPassword, Integer derivedKeySizeInBytes, Integer iterations);
}
