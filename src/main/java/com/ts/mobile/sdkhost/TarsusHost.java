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

/**
 * Services the engine calls on the host: logging, storage, key material, hashing, timers, plugins
 * and host queries. Most asynchronous methods settle a PromiseFuture whose failure type is
 * AuthenticationError.
 */
public interface TarsusHost {
    String __tarsusInterfaceName = "TarsusHost";

    void setLogLevel(LogLevel _value);

    void setExternalLogger(TransmitSDKLogger _value);

    String getPreferredLocale();

    KeyPair importVolatileKeyPairFromPublicKeyHex(KeyClass keyClass, String _value);

    KeyPair importVolatileKeyPair(KeyClass keyClass, String _value);

    /**
     * readStorageKey, writeStorageKey and deleteStorageKey address entries by the same key string.
     * The session variants below form a separate set of methods with their own keys.
     */
    JSONObject readStorageKey(String key);

    void setDebugIndicatorVisible(Boolean _value);

    void writeStorageKey(String key, JSONObject value);

    void deleteStorageKey(String key);

    void writeSessionStorageKey(String key, JSONObject value);

    JSONObject readSessionStorageKey(String key);

    void deleteSessionStorageKey(String key);

    /**
     * The failure type is Void here, unlike most asynchronous methods, so this promise never
     * carries an AuthenticationError.
     */
    PromiseFuture<CollectionResult, Void> promiseCollectionResult();

    PromiseFuture<Calendar, AuthenticationError> createDelayedPromise(Integer numMilliseconds);

    PromiseFuture<JSONObject, AuthenticationError> fidoClientXact(UIHandler uiHandler, Map<String, Object> settings, PolicyAction policyAction, JSONObject _value);

    SymmetricKey importVolatileSymmetricKey(String key, KeyClass keyClass);

    Calendar getCurrentTime();

    String calcHexStringEncodedSha512Hash(String _value);

    String calcHexStringEncodedSha256Hash(String _value);

    String calcHexStringEncodedHmacSha1HashWithHexEncodedKey(String _value, String _value_0);

    PromiseFuture<String, AuthenticationError> generateKeyPairExternalRepresentation(KeyClass keyclass);

    PromiseFuture<Boolean, AuthenticationError> initialize(List<CollectorType> value);

    String getUIStyles();

    String getString(String key, String value);

    PromiseFuture<JSONObject, AuthenticationError> fido2CredentialsOp(UIHandler uiHandler, Map<String, Object> settings, PolicyAction policyAction, Fido2CredentialsOpType _value, JSONObject _value_0);

    PromiseFuture<String, AuthenticationError> generateHexSeededKeyPairExternalRepresentation(KeyClass keyclass, String _value);

    String generateRandomHexString(Integer _value);

    void deleteKeyPair(String keyName);

    PromiseFuture<TarsusPlugin, AuthenticationError> loadPlugin(String _value);

    /**
     * Every key, whatever its kind, is answered as a String.
     */
    String queryHostInfo(HostInformationKey _value);

    void log(LogLevel logLevel, String component, String message);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicDelete(String _value);

    KeyPair getKeyPair(String keyName, KeyClass keyClass, KeyBiometricProtectionMode _value);

    PromiseFuture<KeyPair, AuthenticationError> generateKeyPair(String keyName, KeyClass keyClass, KeyBiometricProtectionMode _value, Boolean _value_0);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicRefreshToken(String _value);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicSign(String _value, String _value_0);

    PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicEnroll(String _value, JSONObject _value_0);

    /**
     * Like promiseCollectionResult, this promise has Void as its failure type.
     */
    PromiseFuture<String, Void> generatePbkdf2HmacSha1HexString(String _value, String _value_0, Integer _value_1, Integer _value_2);
}
