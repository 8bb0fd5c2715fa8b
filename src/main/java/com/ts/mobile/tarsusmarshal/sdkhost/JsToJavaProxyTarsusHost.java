/*
 * Forwards each host service call from Java into a JavaScript object running in a J2V8 runtime, so
 * JS code can serve as the TarsusHost implementation. Each method packs its arguments into a fresh
 * V8Array and calls the JS function of the same name. Enums are sent as their ordinal ints, and
 * JSON, maps and interfaces are converted through MarshallingUtils. The JS result is then turned
 * back into the Java type. Asynchronous methods hook a JsPromiseListener onto the returned JS
 * promise and settle a Java PromiseFuture from its callbacks, and temporary V8 handles are
 * released once they have been read.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.sdkhost.DyadicOperationHandle;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;
import com.ts.mobile.sdkhost.HostInformationKey;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.sdkhost.TarsusHost;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TarsusPlugin;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Java-side proxy whose interface methods all dispatch to same-named functions on one JS object;
 * it adds no logic beyond marshalling and handle cleanup.
 */
public class JsToJavaProxyTarsusHost implements TarsusHost, JsMarshallingProxy {

    /**
     * Handle to the JS host object, a twin made in the constructor; it is owned by this proxy and
     * stays valid even if the caller releases the handle it passed in.
     */
    private V8Object underlyingObject;
    /**
     * Runtime that owns the target object; every V8Array and marshalled argument is created in it,
     * since J2V8 values belong to a single runtime.
     */
    private V8 runtime;
    public JsToJavaProxyTarsusHost(V8Object underlyingObject)  {
        super();
        // twin() makes a second handle to the same JS object, so the proxy's lifetime is not tied
        // to the handle the caller passed in.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

	/**
	 * Returns the proxy's own twin handle, not a new one, so it is the same handle that every call
	 * through this proxy uses.
	 */
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;
	}

	/**
	 * Sends the collector types to JS and returns a future that completes with the Boolean the JS
	 * promise resolves to, or rejects with its reason marshalled as an AuthenticationError.
	 */
	@Override
	public PromiseFuture<Boolean, AuthenticationError> initialize( List<CollectorType> collectors )
	{
	    // Collectors are encoded by ordinal, so the JS side must number CollectorType constants in
	    // the Java enum's order; for example, the third constant is sent as 2.
	    V8Array collectorsJs = new V8Array(runtime);
	    {
	        // A null list is sent as an empty JS array rather than as null, so JS receives an
	        // array in both cases.
	        if (collectors != null) {
	            for (CollectorType collector : collectors) {
	                collectorsJs.push(collector.ordinal());
	            }
	        }
	    }
	    // The collector list is passed as a single array argument
	    V8Array parameters = new V8Array(runtime)
	            .push(collectorsJs);
		// Calls the named function on the target object with the parameter array; here the result
		// is expected to be a JS promise object, which is cast to V8Object below.
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"initialize",
				parameters);
	    // The outer argument array and the nested collector array are separate handles, and each
	    // is released on its own once the call has returned.
	    parameters.release();
	collectorsJs.release();
		// The future is created before the listener is hooked and is captured by it, so it can be
		// settled whenever the JS promise settles, after this method has returned.
		final PromiseFuture<Boolean, 
				AuthenticationError> retPromise = new PromiseFuture<Boolean, 
				AuthenticationError>();
    // accept maps the resolved value and reject maps the rejection reason; each then settles
    // retPromise.
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            Boolean rv;
            {
                // A JS null or undefined, as judged by isJsNull, completes the future with null;
                // any other value is cast to Boolean, since J2V8 returns JS booleans as Java
                // Boolean objects.
                rv = (Boolean)(MarshallingUtils.isJsNull(retValue) ? null : retValue); 
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                // The rejection reason is converted to an AuthenticationError before its handle is
                // released, so the conversion reads a live object.
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                // Only a non-null reason is released; a null reason is passed to the converter and
                // skipped here.
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	@Override
	public void setLogLevel( LogLevel level )
	{
	    // The log level crosses as its ordinal; for example, the first LogLevel constant is sent
	    // as 0.
	    V8Array parameters = new V8Array(runtime)
	            .push(level.ordinal());
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"setLogLevel",
				parameters);
	parameters.release();
		// The JS return value is discarded and released only when it is a handle, because
		// primitives such as numbers and strings come back as plain Java objects with nothing to
		// free.
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	@Override
	public void log( LogLevel level, String component, String message )
	{
	    // Arguments keep the Java parameter order: level ordinal, then component, then message.
	    V8Array parameters = new V8Array(runtime)
	            .push(level.ordinal())
	            .push(component)
	            .push(message);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"log",
				parameters);
	parameters.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * Reads a persistent storage entry by key; the JS result object is turned into a JSONObject by
	 * dictionaryToJson and its handle released afterwards.
	 */
	@Override
	public JSONObject readStorageKey( String key )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(key);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"readStorageKey",
				parameters);
	parameters.release();
	JSONObject result;
	{
	// The cast expects JS to return an object or null; the handle is released only after
	// dictionaryToJson has read its contents.
	result = MarshallingUtils.dictionaryToJson((V8Object)temp);
	    if (temp != null) ((Releasable)temp).release();
	}
	return result;

	}
	@Override
	public void writeStorageKey( String key, JSONObject value )
	{
		// The JSON value is built as a JS dictionary in the same runtime before the argument array
		// is made, so it can be pushed as the second argument.
		V8Value valueJs = MarshallingUtils.jsonToDictionary(value, runtime);
	    V8Array parameters = new V8Array(runtime)
	            .push(key)
	            .push(valueJs);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"writeStorageKey",
				parameters);
	parameters.release();
// The converted value is released after the call returns; releasing the Java handle only drops
// this side's reference to the JS object.
if (valueJs != null) valueJs.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * Removes the storage entry with the given key; any JS result is ignored and freed.
	 */
	@Override
	public void deleteStorageKey( String key )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(key);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"deleteStorageKey",
				parameters);
	parameters.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * Same conversion and release steps as readStorageKey, but dispatches to the JS
	 * readSessionStorageKey function.
	 */
	@Override
	public JSONObject readSessionStorageKey( String key )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(key);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"readSessionStorageKey",
				parameters);
	parameters.release();
	JSONObject result;
	{
	result = MarshallingUtils.dictionaryToJson((V8Object)temp);
	    if (temp != null) ((Releasable)temp).release();
	}
	return result;

	}
	/**
	 * Dispatches to writeSessionStorageKey with the same dictionary conversion and release order
	 * as writeStorageKey.
	 */
	@Override
	public void writeSessionStorageKey( String key, JSONObject value )
	{
		V8Value valueJs = MarshallingUtils.jsonToDictionary(value, runtime);
	    V8Array parameters = new V8Array(runtime)
	            .push(key)
	            .push(valueJs);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"writeSessionStorageKey",
				parameters);
	parameters.release();
if (valueJs != null) valueJs.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * Dispatches to deleteSessionStorageKey; any JS return value is released and dropped.
	 */
	@Override
	public void deleteSessionStorageKey( String key )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(key);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"deleteSessionStorageKey",
				parameters);
	parameters.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * Asks JS to create a key pair and returns a future for the resulting KeyPair; on failure it
	 * rejects with an AuthenticationError marshalled from the JS rejection.
	 */
	@Override
	public PromiseFuture<KeyPair, AuthenticationError> generateKeyPair( String keyId, KeyClass keyClass, KeyBiometricProtectionMode biometricProtectionMode, Boolean overwrite )
	{
	    // Both enums are sent as ordinals and overwrite as a JS boolean, in the order keyId,
	    // keyClass, biometricProtectionMode, overwrite.
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId)
	            .push(keyClass.ordinal())
	            .push(biometricProtectionMode.ordinal())
	            .push(overwrite);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"generateKeyPair",
				parameters);
	parameters.release();
		final PromiseFuture<KeyPair, 
				AuthenticationError> retPromise = new PromiseFuture<KeyPair, 
				AuthenticationError>();
    // The JS result must be a promise object; the listener turns its resolved value into a KeyPair
    // through marshalJsValueToInterface.
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            KeyPair rv;
            {
                // The resolved handle is read by marshalJsValueToInterface before it is released,
                // and a null value skips the release.
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, KeyPair.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Synchronous counterpart of generateKeyPair: the JS function returns the key pair object
	 * directly rather than a promise, and it is converted before this method returns.
	 */
	@Override
	public KeyPair getKeyPair( String keyId, KeyClass keyClass, KeyBiometricProtectionMode biometricProtectionMode )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId)
	            .push(keyClass.ordinal())
	            .push(biometricProtectionMode.ordinal());
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"getKeyPair",
				parameters);
	parameters.release();
	KeyPair result;
	{
	// Conversion happens before the handle is freed, and a null result skips the release.
	result = MarshallingUtils.marshalJsValueToInterface((V8Object)temp, KeyPair.class);
	    if (temp != null) ((Releasable)temp).release();
	}
	return result;

	}
	/**
	 * Deletes the key pair with this id in JS; any return value is released and dropped.
	 */
	@Override
	public void deleteKeyPair( String keyId )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"deleteKeyPair",
				parameters);
	parameters.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * The future resolves with the string JS gives for a new key pair's external representation,
	 * or with null when JS resolves with null or undefined.
	 */
	@Override
	public PromiseFuture<String, AuthenticationError> generateKeyPairExternalRepresentation( KeyClass keyClass )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyClass.ordinal());
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"generateKeyPairExternalRepresentation",
				parameters);
	parameters.release();
		final PromiseFuture<String, 
				AuthenticationError> retPromise = new PromiseFuture<String, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            String rv;
            {
                // J2V8 returns strings as Java String objects, so there is no handle to release
                // here; only null or undefined is mapped to null.
                rv = (String)(MarshallingUtils.isJsNull(retValue) ? null : retValue); 
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Same as generateKeyPairExternalRepresentation, but hexSeed is pushed as a second argument
	 * after the keyClass ordinal.
	 */
	@Override
	public PromiseFuture<String, AuthenticationError> generateHexSeededKeyPairExternalRepresentation( KeyClass keyClass, String hexSeed )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyClass.ordinal())
	            .push(hexSeed);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"generateHexSeededKeyPairExternalRepresentation",
				parameters);
	parameters.release();
		final PromiseFuture<String, 
				AuthenticationError> retPromise = new PromiseFuture<String, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            String rv;
            {
                rv = (String)(MarshallingUtils.isJsNull(retValue) ? null : retValue); 
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Converts the key pair JS returns for keyClass and externalRep; the JS call returns
	 * synchronously, not through a promise.
	 */
	@Override
	public KeyPair importVolatileKeyPair( KeyClass keyClass, String externalRep )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyClass.ordinal())
	            .push(externalRep);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"importVolatileKeyPair",
				parameters);
	parameters.release();
	KeyPair result;
	{
	result = MarshallingUtils.marshalJsValueToInterface((V8Object)temp, KeyPair.class);
	    if (temp != null) ((Releasable)temp).release();
	}
	return result;

	}
	/**
	 * Same pattern as importVolatileKeyPair, with a public key hex string as the second argument.
	 */
	@Override
	public KeyPair importVolatileKeyPairFromPublicKeyHex( KeyClass keyClass, String publicKeyHex )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyClass.ordinal())
	            .push(publicKeyHex);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"importVolatileKeyPairFromPublicKeyHex",
				parameters);
	parameters.release();
	KeyPair result;
	{
	result = MarshallingUtils.marshalJsValueToInterface((V8Object)temp, KeyPair.class);
	    if (temp != null) ((Releasable)temp).release();
	}
	return result;

	}
	/**
	 * The hex key is sent first and the keyClass ordinal second, unlike the key pair import
	 * methods, which put keyClass first.
	 */
	@Override
	public SymmetricKey importVolatileSymmetricKey( String hexKey, KeyClass keyClass )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(hexKey)
	            .push(keyClass.ordinal());
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"importVolatileSymmetricKey",
				parameters);
	parameters.release();
	SymmetricKey result;
	{
	result = MarshallingUtils.marshalJsValueToInterface((V8Object)temp, SymmetricKey.class);
	    if (temp != null) ((Releasable)temp).release();
	}
	return result;

	}
	/**
	 * No arguments are sent, but an empty V8Array is still created and released because the call
	 * helper takes a parameter array.
	 */
	@Override
	public PromiseFuture<CollectionResult, Void> promiseCollectionResult()
	{
	    V8Array parameters = new V8Array(runtime);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"promiseCollectionResult",
				parameters);
	parameters.release();
		final PromiseFuture<CollectionResult, 
				Void> retPromise = new PromiseFuture<CollectionResult, 
				Void>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            CollectionResult rv;
            {
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, CollectionResult.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        // With Void as the error type, the rejection reason is not converted, and this callback
        // leaves retPromise as it is.
        @Override
        public void reject(final Object errValue) {
            
        }
    });return retPromise;

	}
	/**
	 * Arguments go in the order salt, password, key length, iterations, with the Integers pushed
	 * as JS numbers; the future resolves with the JS string result, or null.
	 */
	@Override
	public PromiseFuture<String, Void> generatePbkdf2HmacSha1HexString( String hexSalt, String password, Integer keylen, Integer iterations )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(hexSalt)
	            .push(password)
	            .push(keylen)
	            .push(iterations);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"generatePbkdf2HmacSha1HexString",
				parameters);
	parameters.release();
		final PromiseFuture<String, 
				Void> retPromise = new PromiseFuture<String, 
				Void>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            String rv;
            {
                rv = (String)(MarshallingUtils.isJsNull(retValue) ? null : retValue); 
            }
            retPromise.complete(rv);
        }

        // As in promiseCollectionResult, a rejection is not passed on to retPromise.
        @Override
        public void reject(final Object errValue) {
            
        }
    });return retPromise;

	}
	/**
	 * Synchronous hash call; the JS string result is returned as is, with null or undefined mapped
	 * to null.
	 */
	@Override
	public String calcHexStringEncodedSha256Hash( String hexStringEncodedInput )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(hexStringEncodedInput);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"calcHexStringEncodedSha256Hash",
				parameters);
	parameters.release();
	String result;
	{
	// There is no release step here because a string result is not a Releasable handle.
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	@Override
	public String calcHexStringEncodedSha512Hash( String hexStringEncodedInput )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(hexStringEncodedInput);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"calcHexStringEncodedSha512Hash",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	/**
	 * numBytes is sent as a JS number, and the returned hex string is passed through unchanged.
	 */
	@Override
	public String generateRandomHexString( Integer numBytes )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(numBytes);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"generateRandomHexString",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	/**
	 * The key is sent as its HostInformationKey ordinal, and the JS string answer is returned, or
	 * null.
	 */
	@Override
	public String queryHostInfo( HostInformationKey informationKey )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(informationKey.ordinal());
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"queryHostInfo",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	/**
	 * Converts the Java logger into a JS value so JS code can call back into it; the converted
	 * handle is released after the call.
	 */
	@Override
	public void setExternalLogger( TransmitSDKLogger logger )
	{
		// marshalInterfaceToJsValue yields a value in this runtime, and a null handle skips the
		// release below.
		V8Value loggerJs = MarshallingUtils.marshalInterfaceToJsValue(logger, runtime);
	    V8Array parameters = new V8Array(runtime)
	            .push(loggerJs);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"setExternalLogger",
				parameters);
	parameters.release();
if (loggerJs != null) loggerJs.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * visible is pushed as a JS boolean, and nothing is returned.
	 */
	@Override
	public void setDebugIndicatorVisible( Boolean visible )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(visible);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"setDebugIndicatorVisible",
				parameters);
	parameters.release();
		if (temp instanceof Releasable) ((Releasable)temp).release();
	}
	/**
	 * The key is sent first and the input second, both as hex strings; the returned string is
	 * passed back unchanged.
	 */
	@Override
	public String calcHexStringEncodedHmacSha1HashWithHexEncodedKey( String keyInHex, String hexStringEncodedInput )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyInHex)
	            .push(hexStringEncodedInput);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"calcHexStringEncodedHmacSha1HashWithHexEncodedKey",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	/**
	 * Reads the JS time value and turns it into a Calendar in the default time zone and locale.
	 */
	@Override
	public Calendar getCurrentTime()
	{
	    V8Array parameters = new V8Array(runtime);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"getCurrentTime",
				parameters);
	parameters.release();
	Calendar result;
	{
	// Calendar.getInstance() starts at the current moment in the default zone, and its time is
	// then overwritten with the JS value.
	result = (MarshallingUtils.isJsNull(temp) ? null : Calendar.getInstance());
	// The number is treated as milliseconds since the Unix epoch, so a JS result of 1500 gives a
	// Calendar 1.5 seconds after the epoch; longValue truncates a fractional value, so 1500.7
	// becomes 1500.
	if (result != null) result.setTimeInMillis(((Number)temp).longValue());
	}
	return result;

	}
	/**
	 * millis goes to JS as a number; the future resolves with a Calendar built from the resolved
	 * value as epoch millis, or rejects with an AuthenticationError.
	 */
	@Override
	public PromiseFuture<Calendar, AuthenticationError> createDelayedPromise( Integer millis )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(millis);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"createDelayedPromise",
				parameters);
	parameters.release();
		final PromiseFuture<Calendar, 
				AuthenticationError> retPromise = new PromiseFuture<Calendar, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            Calendar rv;
            {
                // Same conversion as getCurrentTime: null or undefined gives null, and a resolved
                // value of 2000 gives a Calendar two seconds after the epoch.
                rv = (MarshallingUtils.isJsNull(retValue) ? null : Calendar.getInstance());
                if (rv != null) rv.setTimeInMillis(((Number)retValue).longValue());
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Marshals four differently typed arguments, each with its own converter, calls fidoClientXact
	 * in JS and exposes the promised JSON response as a future.
	 */
	@Override
	public PromiseFuture<JSONObject, AuthenticationError> fidoClientXact( UIHandler handler, Map<String, Object> location, PolicyAction action, JSONObject data )
	{
		// UIHandler and PolicyAction go through marshalInterfaceToJsValue, the location map
		// through canonicalMapObjectToJsonValue and data through jsonToDictionary; each yields a
		// handle in this runtime.
		V8Value handlerJs = MarshallingUtils.marshalInterfaceToJsValue(handler, runtime);
		V8Value locationJs = MarshallingUtils.canonicalMapObjectToJsonValue(location, runtime);
		V8Value actionJs = MarshallingUtils.marshalInterfaceToJsValue(action, runtime);
		V8Value dataJs = MarshallingUtils.jsonToDictionary(data, runtime);
	    V8Array parameters = new V8Array(runtime)
	            .push(handlerJs)
	            .push(locationJs)
	            .push(actionJs)
	            .push(dataJs);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"fidoClientXact",
				parameters);
	// Each of the four argument handles is released after the call returns, each guarded against
	// null; the promise object in temp is kept until it is hooked below.
	parameters.release();
if (handlerJs != null) handlerJs.release();
if (locationJs != null) locationJs.release();
if (actionJs != null) actionJs.release();
if (dataJs != null) dataJs.release();
		final PromiseFuture<JSONObject, 
				AuthenticationError> retPromise = new PromiseFuture<JSONObject, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            JSONObject rv;
            {
                // The resolved JS object is copied into a JSONObject before its handle is
                // released.
                rv = MarshallingUtils.dictionaryToJson((V8Object)retValue);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Same flow as fidoClientXact, with opType added as an ordinal between action and data.
	 */
	@Override
	public PromiseFuture<JSONObject, AuthenticationError> fido2CredentialsOp( UIHandler handler, Map<String, Object> location, PolicyAction action, Fido2CredentialsOpType opType, JSONObject data )
	{
		V8Value handlerJs = MarshallingUtils.marshalInterfaceToJsValue(handler, runtime);
		V8Value locationJs = MarshallingUtils.canonicalMapObjectToJsonValue(location, runtime);
		V8Value actionJs = MarshallingUtils.marshalInterfaceToJsValue(action, runtime);
		V8Value dataJs = MarshallingUtils.jsonToDictionary(data, runtime);
	    // Argument order is handler, location, action, opType ordinal, data.
	    V8Array parameters = new V8Array(runtime)
	            .push(handlerJs)
	            .push(locationJs)
	            .push(actionJs)
	            .push(opType.ordinal())
	            .push(dataJs);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"fido2CredentialsOp",
				parameters);
	parameters.release();
if (handlerJs != null) handlerJs.release();
if (locationJs != null) locationJs.release();
if (actionJs != null) actionJs.release();
if (dataJs != null) dataJs.release();
		final PromiseFuture<JSONObject, 
				AuthenticationError> retPromise = new PromiseFuture<JSONObject, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            JSONObject rv;
            {
                rv = MarshallingUtils.dictionaryToJson((V8Object)retValue);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * ctx is converted to a JS dictionary and released after the call; the future resolves with a
	 * DyadicOperationHandle converted from the JS result.
	 */
	@Override
	public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicEnroll( String keyId, JSONObject ctx )
	{
		V8Value ctxJs = MarshallingUtils.jsonToDictionary(ctx, runtime);
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId)
	            .push(ctxJs);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"dyadicEnroll",
				parameters);
	parameters.release();
if (ctxJs != null) ctxJs.release();
		final PromiseFuture<DyadicOperationHandle, 
				AuthenticationError> retPromise = new PromiseFuture<DyadicOperationHandle, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            DyadicOperationHandle rv;
            {
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, DyadicOperationHandle.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * keyId and hash are plain strings, so only the argument array needs releasing before the
	 * promise is hooked.
	 */
	@Override
	public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicSign( String keyId, String hash )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId)
	            .push(hash);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"dyadicSign",
				parameters);
	parameters.release();
		final PromiseFuture<DyadicOperationHandle, 
				AuthenticationError> retPromise = new PromiseFuture<DyadicOperationHandle, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            DyadicOperationHandle rv;
            {
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, DyadicOperationHandle.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Same promise handling as dyadicSign, with keyId as the only argument.
	 */
	@Override
	public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicDelete( String keyId )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"dyadicDelete",
				parameters);
	parameters.release();
		final PromiseFuture<DyadicOperationHandle, 
				AuthenticationError> retPromise = new PromiseFuture<DyadicOperationHandle, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            DyadicOperationHandle rv;
            {
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, DyadicOperationHandle.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * Same as dyadicDelete, but dispatches to dyadicRefreshToken.
	 */
	@Override
	public PromiseFuture<DyadicOperationHandle, AuthenticationError> dyadicRefreshToken( String keyId )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(keyId);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"dyadicRefreshToken",
				parameters);
	parameters.release();
		final PromiseFuture<DyadicOperationHandle, 
				AuthenticationError> retPromise = new PromiseFuture<DyadicOperationHandle, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            DyadicOperationHandle rv;
            {
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, DyadicOperationHandle.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * The future resolves with a TarsusPlugin converted from the JS object the promise yields for
	 * pluginName.
	 */
	@Override
	public PromiseFuture<TarsusPlugin, AuthenticationError> loadPlugin( String pluginName )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(pluginName);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"loadPlugin",
				parameters);
	parameters.release();
		final PromiseFuture<TarsusPlugin, 
				AuthenticationError> retPromise = new PromiseFuture<TarsusPlugin, 
				AuthenticationError>();
    MarshallingUtils.hookPromiseListener((V8Object)temp, new JsPromiseListener() {
        @Override
        public void accept(final Object retValue) {
            TarsusPlugin rv;
            {
                // marshalJsValueToInterface turns the resolved JS object into the TarsusPlugin
                // interface, and the handle is released once it has been converted.
                rv = MarshallingUtils.marshalJsValueToInterface((V8Object)retValue, TarsusPlugin.class);
                if (retValue != null) ((Releasable)retValue).release();
            }
            retPromise.complete(rv);
        }

        @Override
        public void reject(final Object errValue) {
            AuthenticationError e;
            {
                e = MarshallingUtils.marshalJsValueToInterface((V8Object)errValue, AuthenticationError.class);
                if (errValue != null) ((Releasable)errValue).release();
            }
            retPromise.reject(e);
        }
    });return retPromise;

	}
	/**
	 * key and range are both sent as strings; the JS string result is returned, with null or
	 * undefined mapped to null.
	 */
	@Override
	public String getString( String key, String range )
	{
	    V8Array parameters = new V8Array(runtime)
	            .push(key)
	            .push(range);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"getString",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	/**
	 * A no-argument call that returns the JS string, or null.
	 */
	@Override
	public String getUIStyles()
	{
	    V8Array parameters = new V8Array(runtime);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"getUIStyles",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
	/**
	 * Same as getUIStyles, but dispatches to getPreferredLocale.
	 */
	@Override
	public String getPreferredLocale()
	{
	    V8Array parameters = new V8Array(runtime);
		Object temp = MarshallingUtils.executeRaisingJSFunction(underlyingObject,
				"getPreferredLocale",
				parameters);
	parameters.release();
	String result;
	{
	result = (String)(MarshallingUtils.isJsNull(temp) ? null : temp); 
	}
	return result;

	}
}
