/*
 * Implements the TarsusHost contract for Android. It gives the SDK engine logging, random and hash
 * helpers, persistent and in-memory JSON storage, key-pair creation and lookup, host capability
 * queries, FIDO UAF intents, DYMobile operation handles and localized strings. Most cryptography
 * and storage calls delegate to the RootComponent built in the constructor, which is also
 * published through the static sRootComponent field. Construction must finish before any other
 * call: it builds that component, ensures the master key, and moves data from legacy preference
 * stores into the global storage service. Results come back as PromiseFuture objects, many of them
 * already completed or rejected when the method returns.
 */
package com.ts.sdkhost.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.dyadicsec.mobile.DYMobile;
import com.ts.common.api.TSLog;
import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.api.core.encryption.CryptographyProvider;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.storage.LegacyPreferencesGlobalStorageService;
import com.ts.common.internal.core.storage.LegacyPreferencesUserStorageService;
import com.ts.common.internal.core.web.data.controlflow.authentication.AuthenticationMethodType;
import com.ts.common.internal.di.Dagger2Helper;
import com.ts.common.internal.di.modules.SystemServiceModule;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.StartActivityReason;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.sdkhost.Consts;
import com.ts.mobile.sdkhost.DyadicOperationHandle;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;
import com.ts.mobile.sdkhost.HostInformationKey;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.sdkhost.TarsusHost;
import com.ts.mobile.tarsus.TarsusEngine;
import com.ts.mobile.tarsus.TarsusPluginManager;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.sdkhost.di.RootComponent;
import com.ts.sdkhost.di.RootModule;
import com.ts.sdkhost.impl.dyadic.DyadicOperationDeleteHandle;
import com.ts.sdkhost.impl.dyadic.DyadicOperationEnrollHandle;
import com.ts.sdkhost.impl.dyadic.DyadicOperationRefreshTokenHandle;
import com.ts.sdkhost.impl.dyadic.DyadicOperationSignHandle;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class TarsusHostImpl implements TarsusHost {

    private static final String TAG = Log.getLogTag(TarsusHostImpl.class);
    private static final String HOST_LOG_CATEGORY = "host";
    private static final String TARSUS_QUERY_TRUE = "true";
    private static final String TARSUS_QUERY_FALSE = "false";

    /**
     * Source for generateRandomHexString; created in the constructor, and recreated there if it is
     * found null.
     */
    private SecureRandom mRandom;
    private RootComponent mRootComponent;
    /**
     * Static copy of the component built by the most recently constructed instance, assigned in
     * the constructor.
     */
    public static RootComponent sRootComponent;
    /**
     * Set by generateKeyPair to the public key already stored under the requested tag, when one
     * exists.
     */
    public PublicKey mDummyKey;
    /**
     * Session entries live only in this map, so they disappear with this instance, unlike the
     * global storage service used by the StorageKey methods.
     */
    private Map<String, JSONObject> sessionStorage;
    private TarsusPluginManager mPluginManager;
    private Context mContext;
    private Handler mHandler;
    private Resources mResources; // local ref for translation resources
    /**
     * Language code that mResources currently reflects; getString compares each requested locale
     * against it to decide whether to rebuild mResources.
     */
    private String mCurrentLocale;

    /**
     * Assigned only when queryHostInfo handles DyadicPresent and the DYMobile class loads.
     */
    public static Class<?> dyadicClass;

    public TarsusHostImpl(Context context, TarsusEngine tarsusEngine) {
        // Only the Version branch of queryHostInfo runs here, and it reads no fields, so it works
        // before mRootComponent is assigned; other keys would dereference the still-null
        // component.
        Log.w(TAG, String.format(Locale.US, "*** Initializing TS SDK *** %s ***", queryHostInfo(HostInformationKey.Version)));
        mRandom = new SecureRandom();
        sessionStorage = new HashMap<>();
        mContext = context;
        mPluginManager = new TarsusPluginManager(context, tarsusEngine);

        // The component supplies the encryptor, storage services, collection API and biometric
        // provider that later methods use.
        mRootComponent = Dagger2Helper.buildComponent(RootComponent.class, new RootModule(context), new SystemServiceModule());
        sRootComponent = mRootComponent;

        Log.setLogLevel(TSLog.LOG_LEVEL_VERBOSE);

        // Ensures the master key before migrateStoredDataIfRequired writes through the global
        // storage service.
        mRootComponent.encryptor().generateMasterKeyIfNeeded();
        migrateStoredDataIfRequired();
        mRootComponent.asyncInitializer().wasInitialized(true);
        // The cache starts from the context's own resources and language, so getString rebuilds
        // resources only when a different language is requested.
        mResources = mContext.getResources();
        mCurrentLocale = mResources.getConfiguration().locale.getLanguage();
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> initialize(List<CollectorType> collectors) {
        PromiseFuture<Boolean, AuthenticationError> promiseFuture = new PromiseFuture<>();

        // Translates each engine collector enum into the string name the collection layer expects;
        // duplicates in the input produce duplicate names, and unknown values are logged and left
        // out.
        List<String> coreCollectors = new ArrayList<>(collectors.size());
        for (CollectorType collector: collectors) {
            switch (collector) {
                case Location: coreCollectors.add("location"); break;
                case DeviceDetails: coreCollectors.add("device_details"); break;
                case Accounts: coreCollectors.add("accounts"); break;
                case Owner: coreCollectors.add("owner_details"); break;
                case HWAuthenticators: coreCollectors.add("hw_authenticators"); break;
                case Contacts: coreCollectors.add("contacts"); break;
                case LocationCountry: coreCollectors.add("country"); break;
                case Software: coreCollectors.add("installed_packages"); break;
                case Bluetooth: coreCollectors.add("bt_accessories"); break;
                case ExternalSDKDetails: coreCollectors.add("external_sdk_details"); break;
                default: Log.w(TAG, "Unhandled collector type: " + collector.name()); break;
            }
        }
        // An empty input list passes an empty array here.
        CollectionAPI.setEnabledCollectors(coreCollectors.toArray(new String[0]));

        // Completes synchronously with true; nothing in this method rejects the promise.
        promiseFuture.complete(true);

        return promiseFuture;
    }

    @Override
    public PromiseFuture<TarsusPlugin, AuthenticationError> loadPlugin(String libraryName) {
        PromiseFuture<TarsusPlugin, AuthenticationError> promise = new PromiseFuture<>();
        try {
            // Plugin loading is synchronous, so the returned promise is already settled: completed
            // with the plugin, or rejected with the AuthenticationError the manager threw.
            TarsusPlugin plugin = mPluginManager.loadPlugin(libraryName);
            promise.complete(plugin);
        }
        catch (AuthenticationError e) {
            promise.reject(e);
        }
        return promise;
    }


    @Override
    public void setLogLevel(LogLevel logLevel) {
        // Maps engine levels to logger thresholds; Critical and Error share the error threshold,
        // while Off and any unlisted value silence logging.
        switch (logLevel) {
            case Debug:
                Log.setLogLevel(TSLog.LOG_LEVEL_DEBUG);
                break;
            case Warning:
                Log.setLogLevel(TSLog.LOG_LEVEL_WARNING);
                break;
            case Info:
                Log.setLogLevel(TSLog.LOG_LEVEL_INFO);
                break;
            case Critical:
            case Error:
                Log.setLogLevel(TSLog.LOG_LEVEL_ERROR);
                break;
            case Off:
            default:
                Log.setLogLevel(TSLog.LOG_LEVEL_NONE);
        }
    }

    @Override
    public void log(LogLevel logLevel, String tag, String message) {
        // Routes a message to the matching logger call; Off and any value without a case write
        // nothing.
        switch (logLevel) {
            case Debug:
                Log.d(tag, message);
                break;
            case Warning:
                Log.w(tag, message);
                break;
            case Info:
                Log.i(tag, message);
                break;
            case Critical:
            case Error:
                Log.e(tag, message);
                break;
            case Off:
                break;
        }
    }

    @Override
    public void setExternalLogger(TransmitSDKLogger transmitSDKLogger) {
        // Wraps the external logger in a TSLog.Logger so internal log calls reach it; any severity
        // other than debug, warning, info or error is passed on as LogLevel.Off.
        Log.addLogger(new TSLog.Logger() {
            @Override
            public void log(int severity, String tag, String message, Throwable throwable) {
                LogLevel logLevel;
                switch (severity) {
                    case TSLog.LOG_LEVEL_DEBUG:
                        logLevel = LogLevel.Debug;
                        break;
                    case TSLog.LOG_LEVEL_WARNING:
                        logLevel = LogLevel.Warning;
                        break;
                    case TSLog.LOG_LEVEL_INFO:
                        logLevel = LogLevel.Info;
                        break;
                    case TSLog.LOG_LEVEL_ERROR:
                        logLevel = LogLevel.Error;
                        break;
                    default:
                        logLevel = LogLevel.Off;
                        break;
                }
                // The external logger takes only text, so a throwable is appended to the message
                // as its toString in parentheses: message "failed" with an exception becomes
                // "failed(<exception text>)".
                transmitSDKLogger.log(logLevel, tag, message + ((throwable != null) ? "(" + throwable.toString() + ")" : ""));
            }
        });
    }

    @Override
    public void setDebugIndicatorVisible(Boolean isVisible) {
        Toast toast;
        // Shows one long toast whose wording depends on whether debugging started or execution
        // resumed.
        if (isVisible) {
            toast = Toast.makeText(mContext, "Journey is being debugged", Toast.LENGTH_LONG);
        }
        else {
            toast = Toast.makeText(mContext, "Journey execution resumed", Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    public PromiseFuture<CollectionResult, Void> promiseCollectionResult() {
        final PromiseFuture<CollectionResult, Void> promise = new PromiseFuture<>();
        // Completes the promise from the collection callback, wrapping the core result in
        // CollectionResultImpl; the error type is Void and no path here rejects it.
        mRootComponent.collectionAPI().collectAllData(new CollectionAPI.CollectionCallback() {
            @Override
            public void collectionComplete(com.ts.common.api.core.collection.CollectionResult result) {
                promise.complete(new CollectionResultImpl(result));
            }
        }, null);
        return promise;
    }

    @Override
    public String generateRandomHexString(Integer sizeInNibbles) {
        // Recreates the generator if the field has been cleared.
        if (mRandom == null) {
            mRandom = new SecureRandom();
        }
        // Two nibbles make one byte and integer division drops an odd nibble, so 8 gives 4 random
        // bytes and 7 gives 3.
        byte[] randomBytes = new byte[sizeInNibbles / 2];
        mRandom.nextBytes(randomBytes);
        return com.ts.mobile.sdk.util.Util.hexStringFromByteArray(randomBytes);
    }


    @Override
    public PromiseFuture<String, Void> generatePbkdf2HmacSha1HexString(String hexStringSalt, String hexStringPassword, Integer derivedKeySizeInBytes, Integer iterations) {
        PromiseFuture<String, Void> promise = new PromiseFuture<>();

        // Salt and password both arrive hex-encoded; the password bytes become a String in the
        // platform default charset before being turned into chars.
        byte[] salt = com.ts.mobile.sdk.util.Util.byteArrayFromHexString(hexStringSalt);
        char[] password = new String(com.ts.mobile.sdk.util.Util.byteArrayFromHexString(hexStringPassword)).toCharArray();

        // The key length goes from bytes to bits, so derivedKeySizeInBytes 32 requests 256 bits;
        // the derived key's encoded bytes are returned as hex through an already completed
        // promise.
        SecretKey key = mRootComponent.encryptor().generateKey(password, salt, iterations, derivedKeySizeInBytes * 8);

        promise.complete(com.ts.mobile.sdk.util.Util.hexStringFromByteArray(key.getEncoded()));

        return promise;
    }

    @Override
    public String calcHexStringEncodedSha256Hash(String hexString) {
        // Stays null when the digest or the hex conversion throws; the failure is only logged, so
        // callers must handle a null hash.
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            result =  com.ts.mobile.sdk.util.Util.hexStringFromByteArray(md.digest(
                    com.ts.mobile.sdk.util.Util.byteArrayFromHexString(hexString)));
        }
        catch (Throwable e) {
            Log.e(TAG, "failed to sign data", e);
        }
        return result;
    }

    @Override
    public String calcHexStringEncodedSha512Hash(String stringToHash) {
        // Same pattern as the SHA-256 variant: the input is read as hex, the output is hex, and
        // any failure yields null.
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA512");
            result = com.ts.mobile.sdk.util.Util.hexStringFromByteArray(md.digest(
                    com.ts.mobile.sdk.util.Util.byteArrayFromHexString(stringToHash)));
        }
        catch (Throwable e) {
            Log.e(TAG, "failed to sign data", e);
        }
        return result;
    }

    @Override
    public String calcHexStringEncodedHmacSha1HashWithHexEncodedKey(String key, String hexData) {
        String result = null;
        try {
            // The key is hex-decoded and bound to the Mac's own algorithm name; the data is
            // hex-decoded too, and any exception leaves the result null.
            Mac mac = Mac.getInstance("HMACSHA1");
            Key hmacKey = new SecretKeySpec(com.ts.mobile.sdk.util.Util.byteArrayFromHexString(key), mac.getAlgorithm());
            mac.init(hmacKey);
            result = com.ts.mobile.sdk.util.Util.hexStringFromByteArray(mac.doFinal(
                    com.ts.mobile.sdk.util.Util.byteArrayFromHexString(hexData)));
        }
        catch (Throwable e) {
            Log.e(TAG, "failed to sign data", e);
        }
        return result;
    }

    @Override
    public SymmetricKey importVolatileSymmetricKey(String rawKeyHex, KeyClass keyClass) {
        // The raw key is hex-decoded and handed to SymmetricKeyImpl together with the key class
        // and the encryptor.
        return new SymmetricKeyImpl(keyClass, mRootComponent.encryptor(), com.ts.mobile.sdk.util.Util.byteArrayFromHexString(rawKeyHex));
    }

    @Override
    public void writeStorageKey(String key, JSONObject data) {
        // Objects are stored as their JSON text, which readStorageKey parses back.
        mRootComponent.globalStorageService().writeString(key, data.toString());
    }

    @Override
    public JSONObject readStorageKey(String key) {
        JSONObject result = null;
        try {
            // A key that was never written reads as null and becomes an empty object, so callers
            // get {} rather than null; only text that fails to parse returns null.
            String json = mRootComponent.globalStorageService().readString(key);
            if (json == null) {
                json = "{}";
            }
            result = new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, "Failed to get data for key: " + key, e);
        }
        return result;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> generateKeyPairExternalRepresentation(KeyClass keyClass) {
        PromiseFuture<String, AuthenticationError> promiseFuture = new PromiseFuture<>();
        try {
            // Only FidoECCSigningKey is supported; any other class throws, and the catch turns
            // that into an Internal rejection carrying the exception text.
            switch (keyClass) {
                case FidoECCSigningKey: {
                    // A fresh volatile EC pair is exported and then closed, so only its external
                    // representation outlives this call.
                    VolatileKeyPairImpl keyPair = new VolatileRawEcKeyPairImpl(null, false, mRootComponent.encryptor());
                    promiseFuture.complete(keyPair.export());
                    keyPair.closeKeyPair();
                    break;
                }
                default:
                    throw new Exception("Key class does not support external representation generation: " + keyClass);
            }
        } catch (Exception e) {
            promiseFuture.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Error generating key external representation: " + e));
        }
        return promiseFuture;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> generateHexSeededKeyPairExternalRepresentation(KeyClass keyClass, String seedHex) {
        PromiseFuture<String, AuthenticationError> promiseFuture = new PromiseFuture<>();
        try {
            switch (keyClass) {
                case FidoECCSigningKey: {
                    // Same as generateKeyPairExternalRepresentation, except that the pair is built
                    // from the hex-decoded seed.
                    VolatileKeyPairImpl keyPair = new VolatileRawEcKeyPairImpl(com.ts.mobile.sdk.util.Util.byteArrayFromHexString(seedHex), mRootComponent.encryptor());
                    promiseFuture.complete(keyPair.export());
                    keyPair.closeKeyPair();
                    break;
                }
                default:
                    throw new Exception("Key class does not support external representation generation: " + keyClass);
            }
        } catch (Exception e) {
            promiseFuture.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Error generating key external representation: " + e));
        }
        return promiseFuture;
    }

    @Override
    public KeyPair importVolatileKeyPair(KeyClass keyClass, String hexEncodedPrivateKey) {
        // Unlike the generation methods, import failures are only logged and come back as a null
        // return, and that includes unsupported key classes.
        KeyPair result = null;
        try {
            switch (keyClass) {
                case FidoECCSigningKey:
                    result = new VolatileRawEcKeyPairImpl(hexEncodedPrivateKey, mRootComponent.encryptor());
                    break;
                default:
                    throw new Exception("Key class does not support external representation import: " + keyClass);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error generating key external representation", e);
        }
        return result;
    }

    @Override
    public KeyPair importVolatileKeyPairFromPublicKeyHex(KeyClass keyClass, String hexEncodedPublicKey) {
        KeyPair result = null;
        try {
            switch (keyClass) {
                case FidoECCSigningKey:
                    // Passes true with the public key hex, where importVolatileKeyPair uses the
                    // two-argument constructor with the private key hex.
                    result = new VolatileRawEcKeyPairImpl(hexEncodedPublicKey, true, mRootComponent.encryptor());
                    break;
                default:
                    throw new Exception("Key class does not support external representation import: " + keyClass);
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Error generating key external representation", e);
        }
        return result;
    }

    /**
     *
     * @param privateKeyTag the alias name for the key in the keystore
     * @param keyClass the class of key to generate
     * @param keyBiometricProtectionMode the protection of the generated key
     * @param allowRegenerationOfIntegrityViolations whether an existing key for the tag may be regenerated
     * @return a promise completed with the generated key pair
     */
    @Override
    public PromiseFuture<KeyPair, AuthenticationError> generateKeyPair(final String privateKeyTag, final KeyClass keyClass, final KeyBiometricProtectionMode keyBiometricProtectionMode, final Boolean allowRegenerationOfIntegrityViolations) {
        final PromiseFuture<KeyPair, AuthenticationError> result = new PromiseFuture<>();

        // Determine whether we will require biometrics for key generation
        final boolean requiresDeviceBiometrics = keyBiometricProtectionMode != KeyBiometricProtectionMode.None;

        Encryptor encryptor = mRootComponent.encryptor();

        // Biometric-protected keys are generated and later used through the biometric provider;
        // unprotected ones go through the plain encryptor.
        final CryptographyProvider cryptographyProvider = requiresDeviceBiometrics ? mRootComponent.biometricSignatureProvider() : encryptor;

        try {
            // If getPublicKey succeeds, a key already exists under the tag; if it throws, none
            // exists and generation goes ahead. With an existing key, generation continues only
            // when allowRegenerationOfIntegrityViolations is true, and otherwise the promise is
            // rejected with Internal.
            mDummyKey = encryptor.getPublicKey(privateKeyTag);
            Log.w(TAG, "key for already exists for tag: " + privateKeyTag);
            if (!allowRegenerationOfIntegrityViolations) {
                Log.e(TAG, "key regenerate is not allowed");
                result.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "key for already exists for tag: " + privateKeyTag));
                return result;
            }
            else {
                Log.d(TAG, "key regenerate is allowed");
            }
        } catch (Exception e) {
            // No existing key for this tag, proceed with generation
        }

        // The promise settles from the listener. On success the generated public key data is
        // wrapped in a KeyPairImpl bound to the chosen provider; on failure the core error is
        // wrapped. The final flag passed is true only for StdEncryptionKey and
        // HardwareProtectedSignAndEncryptKey.
        cryptographyProvider.generateKeys(privateKeyTag, new Encryptor.GenerateKeysListener() {
            @Override
            public void onKeyGenerated(Encryptor.PublicKeyData publicKeyData) {
                Log.d(TAG, "key pair generated for tag: " + privateKeyTag);
                result.complete(new KeyPairImpl(privateKeyTag, keyClass, keyBiometricProtectionMode, cryptographyProvider, publicKeyData, mRootComponent.encryptor()));
            }

            @Override
            public void onKeyGenerationFailure(com.ts.common.api.core.Error error) {
                Log.e(TAG, "failed to generate key pair for tag: " + privateKeyTag, error);
                result.reject(new AuthenticationErrorImpl(error));
            }
        }, requiresDeviceBiometrics, keyClass == KeyClass.StdEncryptionKey || keyClass == KeyClass.HardwareProtectedSignAndEncryptKey);

        return result;
    }

    @Override
    public KeyPair getKeyPair(String tag, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode) {
        // Tries the tag as given first, then the legacy form from
        // transformTagForBackwardCompatibility when that yields a tag.
        KeyPair keyPair = internalGetKeyPair(tag, keyClass, keyBiometricProtectionMode);

        if (keyPair == null) {
            String fallbackTagForBackCompat = transformTagForBackwardCompatibility(tag);
            if (fallbackTagForBackCompat != null) {
                Log.d(TAG, String.format("trying backward compatibility fallback for key '%s', as '%s'", tag, fallbackTagForBackCompat));
                keyPair = internalGetKeyPair(fallbackTagForBackCompat, keyClass, keyBiometricProtectionMode);
            }
        }

        // Standard signing keys are reported as missing, by returning null, when they are
        // invalidated or when they are biometric-protected and no biometrics are enrolled; other
        // key classes skip this check.
        if (keyPair != null
            && KeyClass.StdSigningKey == keyClass
            && internalIsKeyPairInvalidatedForSigning(keyPair.getTag(), keyBiometricProtectionMode)) {
            return null;
        }

        return keyPair;
    }

    @Override
    public void deleteStorageKey(String key) {
        mRootComponent.globalStorageService().removeString(key);
    }

    @Override
    public JSONObject readSessionStorageKey(String key) {
        // Returns null for a key never written in this session.
        return sessionStorage.get(key);
    }

    @Override
    public void writeSessionStorageKey(String key, JSONObject value) {
        sessionStorage.put(key, value);
    }

    @Override
    public void deleteSessionStorageKey(String key) {
        sessionStorage.remove(key);
    }

    @Override
    public void deleteKeyPair(String tag) {
        // The legacy tag is tried only when deleting the given tag threw, so a successful delete
        // of the new-format tag leaves any legacy key in place.
        if (!internalDeleteKeyPair(tag)) {
            String fallbackTagForBackCompat = transformTagForBackwardCompatibility(tag);
            if (fallbackTagForBackCompat != null) {
                Log.d(TAG, String.format("trying backward compatibility fallback for key '%s', as '%s'", tag, fallbackTagForBackCompat));
                internalDeleteKeyPair(fallbackTagForBackCompat);
            }
        }
    }

    @Override
    public String queryHostInfo(HostInformationKey infoKey)
    {
        switch (infoKey) {
            case Version:
                // The version string joins a fixed release label and build number, giving "4.3.3
                // (7309)".
                return String.format(Locale.US, "%s (%d)", "4.3.3", 7309);

            case Platform:
                return "android";

            case FingerprintSupported:
                return isSupportFingerprint(mRootComponent.biometricSignatureProvider()) ? TARSUS_QUERY_TRUE : TARSUS_QUERY_FALSE;

            // A single supported feature that is fingerprint or face is returned by name. Any
            // other non-empty set, such as iris alone or fingerprint plus face, returns "multi".
            // No features, or no device biometrics support, returns "false".
            case DeviceBiometricsSupported:
                if (isSupportDeviceBiometrics(mRootComponent.biometricSignatureProvider())) {
                    List<String> supportedBiometrics = getSupportedBiometricFeatures(mRootComponent.getPackageManager());
                    if (1 == supportedBiometrics.size()) {
                        String featureName = supportedBiometrics.get(0);
                        if (featureName.equals("fingerprint") || featureName.equals("face")) {
                            return featureName;
                        }
                    }

                    if (supportedBiometrics.isEmpty() == false) {
                        return "multi";
                    }
                }

                return TARSUS_QUERY_FALSE;

            case DeviceBiometricsFPContinuation:
                // True only when device biometrics are supported and the fingerprint feature is
                // present.
                return (isSupportDeviceBiometrics(mRootComponent.biometricSignatureProvider()) &&
                        getSupportedBiometricFeatures(mRootComponent.getPackageManager()).contains("fingerprint")) ? TARSUS_QUERY_TRUE : TARSUS_QUERY_FALSE;

            case DeviceBiometricsUsesSign:
                return TARSUS_QUERY_TRUE;

            case ImageAcquitisionSupported:
                return mRootComponent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ?
                        TARSUS_QUERY_TRUE : TARSUS_QUERY_FALSE;

            case AudioAcquitisionSupported:
                return mRootComponent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE) ?
                        TARSUS_QUERY_TRUE : TARSUS_QUERY_FALSE;

            case StdSigningKeyIsHardwareProtectedSignAndEncryptKey:
                return TARSUS_QUERY_FALSE;

            case HostProvidedFeatures:
                // Joins the feature codes with commas; with a single code the result is just that
                // code as text.
                return TextUtils.join(",", new Integer[] { Consts.FeatureCodeAutoRequestForSignContent } );

            case PersistentKeysSupported:
                return TARSUS_QUERY_TRUE;

            case FaceIdKeyBioProtectionSupported:
                // Not supported on this platform
                return TARSUS_QUERY_FALSE;

            case FidoClientPresent:
                return FidoCommActivity.isFidoClientPresent(mContext) ? TARSUS_QUERY_TRUE : TARSUS_QUERY_FALSE;

            case Fido2ClientPresent:
                // Not supported on this platform
                return TARSUS_QUERY_FALSE;
            case DyadicPresent:
                try {
                    // Referencing the class literal forces the class to load, so a missing
                    // DYMobile library surfaces as NoClassDefFoundError and reports false; on
                    // success the class is kept in dyadicClass.
                    TarsusHostImpl.dyadicClass = DYMobile.class;
                    return TARSUS_QUERY_TRUE;
                } catch (java.lang.NoClassDefFoundError e) {
                    return TARSUS_QUERY_FALSE;
                }

        }
        // Reached only for keys with no case above; they are logged and answered with false.
        Log.e(TAG, "Unhandled infoKey: " + infoKey.name());
        return TARSUS_QUERY_FALSE;
    }

    @Override
    public Calendar getCurrentTime() {
        return Calendar.getInstance();
    }

    @Override
    public PromiseFuture<Calendar, AuthenticationError> createDelayedPromise(Integer millisecondsInterval) {
        final PromiseFuture<Calendar, AuthenticationError> result = new PromiseFuture<>();
        // The handler is created once on the main looper and reused, so delayed completions run on
        // the main thread.
        if (mHandler == null) {
            mHandler = new Handler(mRootComponent.context().getMainLooper());
        }
        // The promise is completed with the time when the task fires, not when it was scheduled,
        // and it is never rejected.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                result.complete(Calendar.getInstance());
            }
        }, millisecondsInterval);
        return result;
    }

    private KeyPair internalGetKeyPair(String privateKeyTag, KeyClass keyClass, KeyBiometricProtectionMode keyBiometricProtectionMode) {
        try {
            Encryptor encryptor = mRootComponent.encryptor();
            // getPublicKey throws when no key exists for the tag; the catch turns that into a null
            // return, which getKeyPair treats as not found.
            PublicKey publicKey = encryptor.getPublicKey(privateKeyTag);
            // The key is wrapped as PublicKeyData built from the NO_WRAP Base64 of its encoded
            // bytes and its algorithm name. The provider follows the same choice as
            // generateKeyPair: the plain encryptor for None, the biometric provider otherwise.
            String encodedKey = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);
            return new KeyPairImpl(privateKeyTag, keyClass, keyBiometricProtectionMode,
                    (keyBiometricProtectionMode == KeyBiometricProtectionMode.None ? encryptor :
                            mRootComponent.biometricSignatureProvider()),
                    new Encryptor.PublicKeyData(encodedKey, publicKey.getAlgorithm()), mRootComponent.encryptor());
        } catch (Exception e) {
            Log.w(TAG, "failed to get key for tag: " + privateKeyTag);
        }
        return null;
    }

    private boolean internalIsKeyPairInvalidatedForSigning(String privateKeyTag, KeyBiometricProtectionMode keyBiometricProtectionMode)
    {
        Encryptor encryptor = mRootComponent.encryptor();

        // Invalidated if the encryptor says so for the tag, or if the key needs biometrics but the
        // biometric provider reports no system enrollment.
        return encryptor.isSignatureInvalidated(privateKeyTag) || (keyBiometricProtectionMode != KeyBiometricProtectionMode.None && !mRootComponent.biometricSignatureProvider().isSystemEnrolled());
    }

    private boolean internalDeleteKeyPair(String privateKeyTag) {
        try {
            Encryptor encryptor = mRootComponent.encryptor();
            // Returns true whenever clearKey does not throw; deleteKeyPair reads a false result as
            // the cue to try the legacy tag.
            encryptor.clearKey(privateKeyTag);
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "failed to delete key for tag: " + privateKeyTag);
        }
        return false;
    }

    private String transformTagForBackwardCompatibility(String keyPairTag) {
        // Produces the key value for the retrieval of keys from storage which were created
        // with the legacy tag formatting/escaping.

        String [] tags = keyPairTag.split("([.])");
        // Splits on literal dots, then undoes the legacy escaping in each segment: backslash-p
        // becomes a dot and a doubled backslash becomes one. For example, per_user.u1.device_key
        // gives segments per_user, u1 and device_key, and the result u1.DeviceKeyAlias.
        for (int i = 0; i < tags.length; i++) {
            // revert the legacy escaping/replacement
            tags[i] = tags[i].replace("\\p", ".").replace("\\\\", "\\");
        }
        // tags[1] is the user id

        // case device_key
        if (tags[0].equals("per_user")) {
            String userId = tags[1];
            if (tags[2].equals("device_key")) {
                return userId + '.' + "DeviceKeyAlias";
            }
            else if (tags[2].equals("local_auth_keys")) {
                // Local auth tags carry the authenticator name, version and simple alias in
                // segments 3 to 5, so per_user.u1.local_auth_keys.fingerprint.v1.abc maps to
                // u1.abc.
                String authName = tags[3];
                String version = tags[4];
                String simpleAlias = tags[5];
                // Fingerprint tags map only for version v1; other fingerprint versions fall
                // through to the failure log and null.
                if (authName.equals("fingerprint")) {
                    if (version.equals("v1")) {
                        return userId + '.' + simpleAlias;
                    }
                }
                else {
                    String encAlias = null;
                    // PIN and pattern at v0 read the encrypted alias that
                    // migrateStoredDataIfRequired saved under a compat.per_user key; any other
                    // name and version pair leaves it null.
                    if(authName.equals("pin") && version.equals("v0")) {
                        encAlias = mRootComponent.globalStorageService().readString("compat.per_user." + userId + ".local_auth_keys.pin.enc_alias");
                    }
                    else if(authName.equals("pattern") && version.equals("v0")) {
                        encAlias = mRootComponent.globalStorageService().readString("compat.per_user." + userId + ".local_auth_keys.pattern.enc_alias");
                    }

                    Log.e(TAG, String.format("auth name of type %s. alias: %s", authName, encAlias));
                    if (encAlias != null) {

                        // For v0, the simple alias segment is Base64 that decodes to the AES key
                        // for the stored alias. The decrypted UTF-8 text, prefixed with the user
                        // id and a dot, is the legacy tag.
                        SecretKeySpec key =  new SecretKeySpec(Base64.decode(simpleAlias, Base64.NO_WRAP), "AES");  //AES for v0

                        try {
                            byte[] decrypted = mRootComponent.encryptor().decryptAES(encAlias, key, false);
                            return userId + '.' + new String(decrypted, "UTF-8");
                        } catch (Exception e) {
                            Log.e(TAG, "failed to decrypt key alias. error: " + e.getMessage());
                        }
                    }
                    else {
                        Log.e(TAG, "failed to find encrypted key alias. encAlias is null");
                    }
                }
            }
        }

        // Every path that does not return a mapped tag ends here with null, which callers read as
        // no fallback.
        Log.e(TAG, "failed to deploy backward compatibility transform for tag: " + keyPairTag);
        return null;
    }

    //region Biometric feature querying
    /**
     * Can current device support biometrics authentication?
     * @return True iff the current device supports biometrics
     */
    public static boolean isSupportDeviceBiometrics(BiometricCryptographyProvider biometricSignatureProvider) {
        // Requires API level 29 (Q) or later as well as provider support; isSupportFingerprint
        // covers the levels below, so at most one of the two is true on a device.
        return
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                        biometricSignatureProvider.isSupported()
                ;
    }

    /**
     * Can current device support fingerprint authentication?
     * @return True iff the current device supports fingerprint authentication
     */
    public static boolean isSupportFingerprint(BiometricCryptographyProvider biometricSignatureProvider) {
        return
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) &&
                        biometricSignatureProvider.isSupported()
                ;
    }

    /*
     * Build a list of biometric feature due to supported Biometric API Level
     * */
    public static List<String> getSupportedBiometricFeatures(PackageManager packageManager) {
        // Candidate features grow with API level: fingerprint from M, face and iris from Q, and
        // each is kept only if the package manager reports it. HashMap iteration gives no fixed
        // order, so callers test membership or size, not position.
        Map<String, String> supportedFeatureMap = new HashMap<>(3);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            supportedFeatureMap.put(PackageManager.FEATURE_FINGERPRINT, "fingerprint");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                supportedFeatureMap.put(PackageManager.FEATURE_FACE, "face");
                supportedFeatureMap.put(PackageManager.FEATURE_IRIS, "iris");
            }
        }

        List<String> supportedBiometrics = new ArrayList<>();
        for (Map.Entry<String, String> entry : supportedFeatureMap.entrySet())
        {
            if (packageManager.hasSystemFeature(entry.getKey())) {
                supportedBiometrics.add(entry.getValue());
            }
        }
        return supportedBiometrics;
    }
    //endregion

    private void migrateStoredDataIfRequired() {
        log(LogLevel.Debug, HOST_LOG_CATEGORY, "Checking if data migration is needed");
        int migratedUsers = 0;
        // Collects each migrated user under the keys "0", "1" and so on, adds a "length" entry at
        // the end, and stores the whole object under the "users" storage key.
        JSONObject usersData = new JSONObject();
        LegacyPreferencesGlobalStorageService legacyPreferencesGlobalStorageService = new LegacyPreferencesGlobalStorageService(mContext);
        // Each legacy user is migrated on its own; a JSONException for one user is logged and
        // skips the clearing steps, so that user's legacy data and username remain for a later
        // run.
        for (String username : legacyPreferencesGlobalStorageService.getKnownUsernames()) {
            log(LogLevel.Debug, HOST_LOG_CATEGORY, "Performing data migration for user " + username);
            LegacyPreferencesUserStorageService legacyPreferencesUserStorageService = new LegacyPreferencesUserStorageService(mRootComponent.context(), username);
            try {
                JSONObject userData = new JSONObject();
                userData.put("user_id", username);
                userData.put("device_bound", legacyPreferencesUserStorageService.isBound());
                boolean userServiceEmpty = legacyPreferencesUserStorageService.isEmpty();
                // Device id and local enrollments are migrated only for users whose legacy store
                // is non-empty and bound; other users keep just user_id and device_bound.
                if ((false == userServiceEmpty) && legacyPreferencesUserStorageService.isBound()) {
                    log(LogLevel.Debug, HOST_LOG_CATEGORY, "Device is bound, performing registrations migration");
                    userData.put("device_id", legacyPreferencesUserStorageService.getDeviceId());

                    JSONObject enrollments = new JSONObject();
                    // A legacy fingerprint alias becomes a v1 fingerprint enrollment whose salt
                    // field holds the alias.
                    String fpAlias = legacyPreferencesUserStorageService.getFingerprintSignatureAlias();
                    if (fpAlias != null) {
                        log(LogLevel.Debug, HOST_LOG_CATEGORY, "V1 fingerprint registration detected");

                        JSONObject fp = new JSONObject();
                        fp.put("authenticatorId", "fingerprint");
                        fp.put("salt", fpAlias);
                        fp.put("status", "registered");
                        fp.put("version", "v1");
                        enrollments.put("fingerprint", fp);
                    }

                    if (legacyPreferencesUserStorageService.hasAuthData(AuthenticationMethodType.PIN)) {
                        log(LogLevel.Debug, HOST_LOG_CATEGORY, "PIN registration detected");

                        // Save the encrypted alias to the global storage service, we'll need it for
                        // key retrieval
                        String encryptedAlias = legacyPreferencesUserStorageService.getEncAlias(AuthenticationMethodType.PIN);
                        if (encryptedAlias != null) {
                            log(LogLevel.Debug, HOST_LOG_CATEGORY, "PIN registration alias recovered");
                            // The encrypted alias is saved before the salt check, so
                            // transformTagForBackwardCompatibility can still resolve the legacy
                            // PIN key even when no salt exists and no enrollment entry is written.
                            mRootComponent.globalStorageService().writeString("compat.per_user." + username + ".local_auth_keys.pin.enc_alias", encryptedAlias);
                            byte[] salt = legacyPreferencesUserStorageService.getStoredSalt(AuthenticationMethodType.PIN);
                            if (salt != null) {
                                JSONObject pin = new JSONObject();
                                pin.put("authenticatorId", "pin");
                                pin.put("salt", com.ts.mobile.sdk.util.Util.hexStringFromByteArray(salt));
                                pin.put("status", "registered");
                                pin.put("version", "v0");
                                enrollments.put("pin", pin);
                            }
                        }
                    }

                    if (legacyPreferencesUserStorageService.hasAuthData(AuthenticationMethodType.PATTERN)) {
                        log(LogLevel.Debug, HOST_LOG_CATEGORY, "Pattern registration detected");

                        String encryptedAlias = legacyPreferencesUserStorageService.getEncAlias(AuthenticationMethodType.PATTERN);
                        if (encryptedAlias != null) {
                            log(LogLevel.Debug, HOST_LOG_CATEGORY, "Pattern registration alias recovered");
                            // Same as the PIN branch, using the pattern key names.
                            mRootComponent.globalStorageService().writeString("compat.per_user." + username + ".local_auth_keys.pattern.enc_alias", encryptedAlias);
                            byte[] salt = legacyPreferencesUserStorageService.getStoredSalt(AuthenticationMethodType.PATTERN);
                            if (salt != null) {
                                JSONObject pattern = new JSONObject();
                                pattern.put("authenticatorId", "pattern");
                                pattern.put("salt", com.ts.mobile.sdk.util.Util.hexStringFromByteArray(salt));
                                pattern.put("status", "registered");
                                pattern.put("version", "v0");
                                enrollments.put("pattern", pattern);
                            }
                        }
                    }

                    // Per-user enrollments are stored only when at least one was recovered, under
                    // per_user.<username>.local_enrollments.
                    if (enrollments.length() > 0) {
                        log(LogLevel.Debug, HOST_LOG_CATEGORY, "Local enrollemnts were migrated, adding to user record");
                        writeStorageKey(String.format("per_user.%s.local_enrollments", username), enrollments);
                    }
                }

                usersData.put(String.valueOf(migratedUsers++), userData);
                // Legacy data is cleared and the username removed only after the user record is
                // built.
                legacyPreferencesUserStorageService.clearAll();
                legacyPreferencesGlobalStorageService.removeKnownUsername(username);
                log(LogLevel.Debug, HOST_LOG_CATEGORY, "Migration complete for user " + username);
            } catch (JSONException e) {
                Log.e(TAG, "failed to handle migration for user: " + username, e);
            }
        }

        // When no user was migrated, no "users" record is written.
        if (migratedUsers > 0) {
            log(LogLevel.Debug, HOST_LOG_CATEGORY, "Committing " + migratedUsers + " migrated users to storage");
            try {
                usersData.put("length", migratedUsers);
                writeStorageKey("users", usersData);
            } catch (JSONException e) {
                Log.e(TAG, "failed to handle migration for users", e);
            }
        }
        else {
            log(LogLevel.Debug, HOST_LOG_CATEGORY, "No migrated users, proceeding");
        }
    }

    // Method to get the Facet ID from context. It basically returns the hash of the certificate of app
    private String getFacetID() {

        // Returns null if any step fails, after logging the error.
        String facetId = null;

        try {

            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            Signature signature = packageInfo.signatures[0];

            InputStream input = new ByteArrayInputStream(signature.toByteArray());
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            Certificate c = cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] certificateHash = md.digest(c.getEncoded());

            // The facet id is the SHA-1 of that certificate, in Base64 with no padding or
            // wrapping, after the prefix android:apk-key-hash:. fidoClientXact writes it into the
            // UAF request header as appID.
            String hashCode = Base64.encodeToString(certificateHash, Base64.NO_PADDING | Base64.NO_WRAP);
            facetId = "android:apk-key-hash" + ":" + hashCode;

        } catch (Exception e) {

            Log.e(TAG, "failed to get facet ID", e);
        }
        return facetId;
    }

    @Override
    public PromiseFuture<JSONObject, AuthenticationError> fidoClientXact(UIHandler hostUiHandler, Map<String, Object> ccs, PolicyAction fidoPolicy, JSONObject fidoRequest) {
        // Builds a FidoCommActivity intent whose bundle type depends on the request: a
        // __completion entry sends operation status, a discovery entry sends a discover request,
        // and anything else is sent as a UAF operation.
        final PromiseFuture<JSONObject, AuthenticationError> fidoPromise = new PromiseFuture<>();
        try {
            Intent intent = new Intent(mContext, FidoCommActivity.class);
            if (fidoRequest.has("__completion")) {
                JSONObject completionData = fidoRequest.getJSONObject("__completion");
                // getInt and getJSONObject throw JSONException when a field is missing, and the
                // outer catch turns that into an Internal rejection.
                Integer responseCode = completionData.getInt("responseCode");
                JSONObject message = completionData.getJSONObject("message");

                Bundle bundle = new Bundle();
                bundle.putString("UAFIntentType", "UAF_OPERATION_COMPLETION_STATUS");
                bundle.putString("message", "\n\n\n" + message.toString(3));
                bundle.putInt("responseCode", responseCode);
                intent.putExtra(FidoCommActivity.FIDO_BUNDLE_KEY, bundle);
            } else if (fidoRequest.has("discovery")) {
                Bundle bundle = new Bundle();
                bundle.putString("UAFIntentType", "DISCOVER");
                intent.putExtra(FidoCommActivity.FIDO_BUNDLE_KEY, bundle);
            } else {
                // The request header is changed in place: appID becomes this app's facet id and
                // upv.minor is set to 0. A missing header or upv throws and rejects the promise.
                fidoRequest.getJSONObject("header").put("appID", getFacetID());
                fidoRequest.getJSONObject("header").getJSONObject("upv").put("minor", 0);

                final JSONObject uafRequestJSON = new JSONObject();
                JSONArray uafJSONArray = new JSONArray();

                // The request becomes the single element of an array, and that array's JSON text,
                // indented by 3 spaces, becomes the uafProtocolMessage string.
                uafJSONArray.put(0, fidoRequest);
                uafRequestJSON.put("uafProtocolMessage", uafJSONArray.toString(3));

                Bundle bundle = new Bundle();

                bundle.putString("UAFIntentType", "UAF_OPERATION");
                bundle.putString("message", "\n\n\n" + uafRequestJSON.toString(3));
                // Channel bindings are sent as a fixed JSON object with every field null.
                bundle.putString("channelBindings", "{\"serverEndPoint\":null,\"tlsServerCertificate\":null,\"tlsUnique\":null,\"cid_pubkey\":null}");

                intent.putExtra(FidoCommActivity.FIDO_BUNDLE_KEY, bundle);
            }

            // The promise is registered with FidoCommActivity and its id travels in the intent;
            // this method settles the promise itself only when building or starting the intent
            // throws.
            String completionPromiseId = FidoCommActivity.registerPromiseForResultCompletion(fidoPromise);

            intent.putExtra(FidoCommActivity.COMPLETION_PROMISE_KEY, completionPromiseId);
            // The launch goes through the host UI handler, passing the FidoAuthentication reason,
            // the policy and ccs.
            hostUiHandler.startActivity(intent, StartActivityReason.FidoAuthentication, fidoPolicy, ccs);
        } catch (Exception e) {
            fidoPromise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, e.getMessage()));
        }
        return fidoPromise;
    }

    @Override
    public PromiseFuture<JSONObject, AuthenticationError> fido2CredentialsOp(UIHandler hostUiHandler, Map<String, Object> ccs, PolicyAction fidoPolicy, Fido2CredentialsOpType operationType, JSONObject requestJson) {
        // The promise is rejected with Internal before it is returned.
        final PromiseFuture<JSONObject, AuthenticationError> fidoPromise = new PromiseFuture<>();
        // Not supported on this platform
        fidoPromise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Fido2 is not supported"));
        return fidoPromise;
    }

    @Override
    public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicEnroll(String dyadicUserId, JSONObject pushToken) {
        Log.d(TAG, "Initiating Dyadic Enroll");
        PromiseFuture<DyadicOperationHandle, AuthenticationError> promiseFuture = new PromiseFuture<>();

        try {
            // The handle constructor does the work. An AuthenticationError it throws passes
            // through unchanged, and any other Throwable, including a class-loading error, becomes
            // a generic Internal rejection. The sign, delete and refresh methods below follow the
            // same pattern.
            promiseFuture.complete(new DyadicOperationEnrollHandle(mContext, dyadicUserId, pushToken));
        }
        catch (AuthenticationError e) {
            promiseFuture.reject(e);
        }
        catch (Throwable e) {
            Log.e(TAG, "Dyadic enroll creation failed", e);
            promiseFuture.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic enroll creation failed"));
        }
        return promiseFuture;
    }

    @Override
    public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicSign(String dyadicUserId, String dataToSignHex) {
        Log.d(TAG, "Initiating Dyadic Sign");
        PromiseFuture<DyadicOperationHandle, AuthenticationError> promiseFuture = new PromiseFuture<>();

        try {
            // The data to sign is hex-decoded here; this constructor takes the user id first,
            // while enroll and refresh take the context first.
            promiseFuture.complete(new DyadicOperationSignHandle(dyadicUserId, mContext, com.ts.mobile.sdk.util.Util.byteArrayFromHexString(dataToSignHex)));
        }
        catch (AuthenticationError e) {
            promiseFuture.reject(e);
        }
        catch (Throwable e) {
            Log.e(TAG, "Dyadic sign creation failed", e);
            promiseFuture.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic sign creation failed"));
        }
        return promiseFuture;
    }

    @Override
    public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicDelete(String dyadicUserId) {
        Log.d(TAG, "Initiating Dyadic Delete");
        PromiseFuture<DyadicOperationHandle, AuthenticationError> promiseFuture = new PromiseFuture<>();

        try {
            promiseFuture.complete(new DyadicOperationDeleteHandle(dyadicUserId, mContext));
        }
        catch (AuthenticationError e) {
            promiseFuture.reject(e);
        }
        catch (Throwable e) {
            Log.e(TAG, "Dyadic delete creation failed", e);
            promiseFuture.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic delete creation failed"));
        }
        return promiseFuture;
    }

    @Override
    public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicRefreshToken(String dyadicUserId) {
        Log.d(TAG, "Initiating Dyadic Refresh");
        PromiseFuture<DyadicOperationHandle, AuthenticationError> promiseFuture = new PromiseFuture<>();

        try {
            promiseFuture.complete(new DyadicOperationRefreshTokenHandle(mContext, dyadicUserId));
        }
        catch (AuthenticationError e) {
            promiseFuture.reject(e);
        }
        catch (Throwable e) {
            Log.e(TAG, "Dyadic refresh creation failed", e);
            promiseFuture.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, "Dyadic refresh creation failed"));
        }
        return promiseFuture;
    }

    @SuppressWarnings("deprecation")
    @Override
    public String getString(String key, String locale) {

        // The key itself is the fallback result: a null or empty key, a key with no string
        // resource in the app package, or a locale that cannot be loaded all return it unchanged.
        String value = key;
        if (key != null && !key.isEmpty()) {
            String packageName = mContext.getPackageName();
            // getIdentifier returns 0 when the app has no string resource with this name.
            int resId = mContext.getResources().getIdentifier(key, "string", packageName);
            if (resId != 0) {
                // A missing locale falls back to the context's current language.
                if(locale == null || locale.isEmpty()) {
                    locale = mContext.getResources().getConfiguration().locale.getLanguage();
                }

                // mResources is rebuilt only when the requested language differs from the cached
                // one, compared case-insensitively.
                if( !locale.equalsIgnoreCase(mCurrentLocale)) {
                    mCurrentLocale = locale;
                    Locale localeToSwitchTo = new Locale(mCurrentLocale);
                    // A language missing from Locale.getAvailableLocales clears mResources, so
                    // lookups return the key. mCurrentLocale is already updated at this point, so
                    // later calls with that same language keep returning the key without checking
                    // again, until a different language is requested.
                    if (isLocaleAvailable(localeToSwitchTo)) {
                        Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
                        configuration.setLocale(localeToSwitchTo);
                        mResources = mContext.createConfigurationContext(configuration).getResources();
                    }
                    else {
                        mResources = null;
                    }
                }

                if( mResources != null )
                {
                    value = mResources.getString(resId);
                }

            }
        }

        return value;
    }

    boolean isLocaleAvailable(Locale locale)
    {
        // Uses Locale equality, so new Locale("fr") matches only an available entry with that
        // language and no country or variant.
        return Arrays.asList(Locale.getAvailableLocales()).contains(locale);
    }

    @Override
    public String getPreferredLocale() {
        // Reports the language of the cached resources, or of the context's resources when the
        // last requested locale was unavailable.
        return ( mResources != null ? mResources.getConfiguration().locale :
                mContext.getResources().getConfiguration().locale ).getLanguage();
    }

    @Override
    public String getUIStyles()
    {
        // No UI styles are provided by this host.
        return "{}";
    }
}
