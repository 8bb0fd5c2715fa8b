/*
 * Builds the JavaScript-facing prototype through which script code running in a J2V8 runtime calls
 * into a Java TarsusHost. Each entry in a name-to-V8Function map unpacks the V8Array of JS
 * arguments into Java values, calls the matching TarsusHost method on the javaObject handed to its
 * callback, and converts the result back. Plain strings, numbers and booleans pass through as they
 * are. JSON and interface values go through MarshallingUtils. Asynchronous host methods return an
 * ObservableFuture, which is bridged to a JsPromise whose V8 object is returned at once and
 * settled later by a listener. The finished map becomes one V8Object via V8ObjectUtils.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.sdkhost.DyadicOperationHandle;
import com.ts.mobile.sdkhost.Fido2CredentialsOpType;
import com.ts.mobile.sdkhost.HostInformationKey;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.TarsusHost;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TarsusPlugin;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Proxy factory for TarsusHost; its only override is createPrototype, so every JS-callable host
 * operation is defined in that one method.
 */
public class JavaToJsProxyFactoryTarsusHost extends JavaToJsProxyFactory<TarsusHost> {
    /**
     * Builds a new map on each call and turns it into a V8Object bound to the given runtime. Each
     * V8Function wraps a JavaToJsProxyCallback whose invokeOnJavaObject receives the target
     * TarsusHost and the JS argument array. The string keys are the property names that JS code
     * calls, so renaming a key breaks those callers even though the Java side still compiles.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // The keys are method names and each one shown is distinct; a repeated key would silently
        // replace the earlier function, because HashMap.put overwrites.
        HashMap<String,Object> map = new HashMap<String,Object>();

        // Takes one JS array of integer codes, converts it to List<CollectorType>, and returns a
        // promise that settles with the Boolean from the host's future or rejects with a
        // marshalled AuthenticationError.
        map.put("initialize", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                List<CollectorType>  param0Java;
                // A JS null argument becomes a null list for the host. Any other value gets an
                // empty LinkedList, and the non-null list is also the signal below that param0 can
                // be read as a V8Array.
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = new LinkedList<CollectorType>();
                }
                if(param0Java != null) {
                    // Reached only when param0 was not JS null, so the cast assumes a JS array. A
                    // value of any other type would fail here with ClassCastException.
                    V8Array array = (V8Array)param0;
                    int arrayLen = array.length();
                    for(int arrayIdx = 0; arrayIdx < arrayLen; arrayIdx++) {
                        Object arrayNext = array.get(arrayIdx);
                        // Each element is mapped through CollectorType.valueOf with its Integer
                        // code, and JS null elements stay as null entries. For example, a
                        // three-element array whose middle entry is null yields a three-element
                        // list with null in the middle, so the list length always matches the JS
                        // array length.
                        param0Java.add((MarshallingUtils.isJsNull(arrayNext) ? null : CollectorType.valueOf((Integer) arrayNext)));
                    }
                }
                // The array handle is released only after the loop has copied every element into
                // the Java list. Moving this release above the loop would leave the loop reading a
                // released handle.
                if (param0 != null) {
                    ((Releasable) param0).release();
                }
                // The promise exists before the host call, so the listener registered below can
                // settle it even when the future completes synchronously inside addListener.
                final JsPromise _retPromise = new JsPromise(runtime);
                // The host receives the fully converted Java list. The JS array was already
                // released, so the host never sees a V8 handle.
                ObservableFuture<Boolean, AuthenticationError> _result = javaObject.initialize(param0Java);
                _result.addListener(new ObservableFuture.Listener< Boolean, AuthenticationError>() {
                    @Override
                    public void onComplete(Boolean unmarshalledResult) {
                        _retPromise.accept(unmarshalledResult);
                    }
                    @Override
                    public void onReject(AuthenticationError unmarshalledReject) {
                        // The error is turned into a JS value, the promise is rejected with it,
                        // and then the local handle is released so this callback holds no V8
                        // reference after returning.
                        V8Value jsError = MarshallingUtils.marshalInterfaceToJsValue(unmarshalledReject, runtime);
                        _retPromise.reject(jsError);

                        if(jsError != null)
                            jsError.release();
                    }
                });
                // JS receives the promise object right away; its outcome arrives later through the
                // listener above.
                return _retPromise.getV8Object();
            }
        }));

        // Sets the host's log level from one integer code; JS null passes a null LogLevel.
        map.put("setLogLevel", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                LogLevel  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     // The Integer cast accepts only a value that V8Array.get returns as an
                     // Integer; the enum's own valueOf maps that code to a LogLevel.
                     param0Java = LogLevel.valueOf((Integer) param0);
                }
                javaObject.setLogLevel(param0Java);
                // Host methods with no result return the number 0 to JS, because the callback must
                // return some Object.
                return 0;
            }
        }));

        // Forwards a log entry made of a level code and two strings. Each argument is converted on
        // its own, so any of them may be JS null and reach the host as null.
        map.put("log", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                final Object param2 = parameters.get(2);
                LogLevel  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = LogLevel.valueOf((Integer) param0);
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     // V8Array.get returns a JS string as a Java String, so this cast succeeds for
                     // strings; a non-string, non-null argument throws ClassCastException.
                     param1Java = (String)param1;
                }
                String  param2Java;
                if (MarshallingUtils.isJsNull(param2)) {
                    param2Java = null;
                }
                else {
                     param2Java = (String)param2;
                }
                javaObject.log(param0Java, param1Java, param2Java);
                return 0;
            }
        }));

        // Synchronously reads a stored value by key and returns it to JS as a dictionary built
        // from the host's JSONObject.
        map.put("readStorageKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                JSONObject _retJson = javaObject.readStorageKey(param0Java);
                // The V8 value made by jsonToDictionary is the call's result and is returned to JS
                // rather than released here.
                return MarshallingUtils.jsonToDictionary(_retJson, runtime);
            }
        }));

        // Stores a JS object under a string key. The object is copied into a JSONObject before the
        // host call.
        map.put("writeStorageKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                // param1 is cast straight to V8Object with no isJsNull check, unlike the string
                // key above.
                JSONObject param1Java = MarshallingUtils.dictionaryToJson((V8Object)param1);
                javaObject.writeStorageKey(param0Java, param1Java);
                // The JS object is released only after the host call; its contents already live in
                // param1Java, so the host never needs the V8 handle.
                if (param1 != null) {
                    ((Releasable) param1).release();
                }
                return 0;
            }
        }));

        // Deletes a stored key. Only a string argument is involved, so there is no V8 handle to
        // release.
        map.put("deleteStorageKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                javaObject.deleteStorageKey(param0Java);
                return 0;
            }
        }));

        // Session-storage counterpart of readStorageKey, with the same conversion and return path
        // but calling readSessionStorageKey.
        map.put("readSessionStorageKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                JSONObject _retJson = javaObject.readSessionStorageKey(param0Java);
                return MarshallingUtils.jsonToDictionary(_retJson, runtime);
            }
        }));

        // Session-storage counterpart of writeStorageKey: the dictionary is converted to JSON,
        // passed to the host, and then its handle is released.
        map.put("writeSessionStorageKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                JSONObject param1Java = MarshallingUtils.dictionaryToJson((V8Object)param1);
                javaObject.writeSessionStorageKey(param0Java, param1Java);
                if (param1 != null) {
                    ((Releasable) param1).release();
                }
                return 0;
            }
        }));

        // Session-storage counterpart of deleteStorageKey.
        map.put("deleteSessionStorageKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                javaObject.deleteSessionStorageKey(param0Java);
                return 0;
            }
        }));

        // Asynchronous key generation from a string, a KeyClass code, a KeyBiometricProtectionMode
        // code and a Boolean. The promise resolves with the marshalled KeyPair.
        map.put("generateKeyPair", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                final Object param2 = parameters.get(2);
                final Object param3 = parameters.get(3);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                KeyClass  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = KeyClass.valueOf((Integer) param1);
                }
                KeyBiometricProtectionMode  param2Java;
                if (MarshallingUtils.isJsNull(param2)) {
                    param2Java = null;
                }
                else {
                     param2Java = KeyBiometricProtectionMode.valueOf((Integer) param2);
                }
                // A JS boolean arrives from V8Array.get as a Java Boolean; JS null becomes a null
                // Boolean for the host.
                Boolean  param3Java;
                if (MarshallingUtils.isJsNull(param3)) {
                    param3Java = null;
                }
                else {
                     param3Java = (Boolean)param3;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<KeyPair, AuthenticationError> _result = javaObject.generateKeyPair(param0Java, param1Java, param2Java, param3Java);
                _result.addListener(new ObservableFuture.Listener<KeyPair , AuthenticationError>() {
                    @Override
                    public void onComplete(KeyPair result) {
                        // The KeyPair interface is marshalled into a JS value, handed to the
                        // promise, and then released locally. The error path follows the same
                        // sequence.
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Synchronous lookup that takes the same first three argument kinds as generateKeyPair but
        // no Boolean. The marshalled KeyPair is returned directly as the call's result.
        map.put("getKeyPair", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                final Object param2 = parameters.get(2);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                KeyClass  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = KeyClass.valueOf((Integer) param1);
                }
                KeyBiometricProtectionMode  param2Java;
                if (MarshallingUtils.isJsNull(param2)) {
                    param2Java = null;
                }
                else {
                     param2Java = KeyBiometricProtectionMode.valueOf((Integer) param2);
                }
                KeyPair _retJava = javaObject.getKeyPair(param0Java, param1Java, param2Java);
                // The marshalled value is returned to JS without a local release, because it is
                // the call's result.
                return MarshallingUtils.marshalInterfaceToJsValue(_retJava, runtime);
            }
        }));

        // Deletes a key pair by its string argument and returns 0; the host call is synchronous.
        map.put("deleteKeyPair", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                javaObject.deleteKeyPair(param0Java);
                return 0;
            }
        }));

        // Takes one KeyClass code and returns a promise of the host's String result. Strings need
        // no marshalling on completion; only the error path creates and releases a V8 value.
        map.put("generateKeyPairExternalRepresentation", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                KeyClass  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = KeyClass.valueOf((Integer) param0);
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<String, AuthenticationError> _result = javaObject.generateKeyPairExternalRepresentation(param0Java);
                _result.addListener(new ObservableFuture.Listener< String, AuthenticationError>() {
                    @Override
                    public void onComplete(String unmarshalledResult) {
                        _retPromise.accept(unmarshalledResult);
                    }
                    @Override
                    public void onReject(AuthenticationError unmarshalledReject) {
                        V8Value jsError = MarshallingUtils.marshalInterfaceToJsValue(unmarshalledReject, runtime);
                        _retPromise.reject(jsError);

                        if(jsError != null)
                            jsError.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Same promise bridging as generateKeyPairExternalRepresentation, but it also passes a
        // string as the second argument.
        map.put("generateHexSeededKeyPairExternalRepresentation", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                KeyClass  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = KeyClass.valueOf((Integer) param0);
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<String, AuthenticationError> _result = javaObject.generateHexSeededKeyPairExternalRepresentation(param0Java, param1Java);
                _result.addListener(new ObservableFuture.Listener< String, AuthenticationError>() {
                    @Override
                    public void onComplete(String unmarshalledResult) {
                        _retPromise.accept(unmarshalledResult);
                    }
                    @Override
                    public void onReject(AuthenticationError unmarshalledReject) {
                        V8Value jsError = MarshallingUtils.marshalInterfaceToJsValue(unmarshalledReject, runtime);
                        _retPromise.reject(jsError);

                        if(jsError != null)
                            jsError.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Synchronous import from a KeyClass code and a string. The host result is marshalled
        // inline and returned without an intermediate variable.
        map.put("importVolatileKeyPair", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                KeyClass  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = KeyClass.valueOf((Integer) param0);
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.importVolatileKeyPair(param0Java, param1Java), runtime);
            }
        }));

        // Same shape as importVolatileKeyPair, with a KeyClass code first and a string second, but
        // it calls importVolatileKeyPairFromPublicKeyHex.
        map.put("importVolatileKeyPairFromPublicKeyHex", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                KeyClass  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = KeyClass.valueOf((Integer) param0);
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.importVolatileKeyPairFromPublicKeyHex(param0Java, param1Java), runtime);
            }
        }));

        // The argument order is reversed compared with the two imports above: the string comes
        // first and the KeyClass code second, so JS callers must pass them in that order.
        map.put("importVolatileSymmetricKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                KeyClass  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = KeyClass.valueOf((Integer) param1);
                }
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.importVolatileSymmetricKey(param0Java, param1Java), runtime);
            }
        }));

        // Reads no arguments; any values JS passes are ignored. It returns a promise for the
        // host's CollectionResult.
        map.put("promiseCollectionResult", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<CollectionResult, Void> _result = javaObject.promiseCollectionResult();
                _result.addListener(new ObservableFuture.Listener< CollectionResult, Void>() {
                    @Override
                    public void onComplete(CollectionResult result) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(Void error) {
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Takes two strings and two integers and returns a promise of the host's String result.
        // Its error type is Void, so the listener below only ever settles the promise on
        // completion.
        map.put("generatePbkdf2HmacSha1HexString", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                final Object param2 = parameters.get(2);
                final Object param3 = parameters.get(3);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                Integer  param2Java;
                if (MarshallingUtils.isJsNull(param2)) {
                    param2Java = null;
                }
                else {
                     // The Integer cast accepts only numbers that V8Array.get returns as Integer;
                     // a number that comes back as a Double throws ClassCastException.
                     param2Java = (Integer)param2;
                }
                Integer  param3Java;
                if (MarshallingUtils.isJsNull(param3)) {
                    param3Java = null;
                }
                else {
                     param3Java = (Integer)param3;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<String, Void> _result = javaObject.generatePbkdf2HmacSha1HexString(param0Java, param1Java, param2Java, param3Java);
                _result.addListener(new ObservableFuture.Listener< String, Void>() {
                    @Override
                    public void onComplete(String result) {
                        // A String result is accepted as it is; no V8 handle is created, so there
                        // is nothing to release.
                        _retPromise.accept(result);
                    }
                    @Override
                    public void onReject(Void error) {
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Synchronous: the host's String is returned straight to JS as the call's result.
        map.put("calcHexStringEncodedSha256Hash", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                String _retJava = javaObject.calcHexStringEncodedSha256Hash(param0Java);
                return _retJava;
            }
        }));

        // Same pattern as the SHA-256 entry, calling calcHexStringEncodedSha512Hash.
        map.put("calcHexStringEncodedSha512Hash", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                String _retJava = javaObject.calcHexStringEncodedSha512Hash(param0Java);
                return _retJava;
            }
        }));

        // Passes one Integer, or null for JS null, and returns the host's String synchronously.
        map.put("generateRandomHexString", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                Integer  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (Integer)param0;
                }
                String _retJava = javaObject.generateRandomHexString(param0Java);
                return _retJava;
            }
        }));

        // Maps an integer code to a HostInformationKey and returns the host's String answer
        // synchronously.
        map.put("queryHostInfo", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                HostInformationKey  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = HostInformationKey.valueOf((Integer) param0);
                }
                String _retJava = javaObject.queryHostInfo(param0Java);
                return _retJava;
            }
        }));

        // Wraps the JS object as a TransmitSDKLogger interface and hands it to the host. There is
        // no isJsNull branch; the raw argument is cast to V8Object.
        map.put("setExternalLogger", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                TransmitSDKLogger  param0Java = MarshallingUtils.marshalJsValueToInterface((V8Object) param0, TransmitSDKLogger.class);
                javaObject.setExternalLogger(param0Java);
                // The JS argument handle is released after setExternalLogger returns, so the host
                // gets only the wrapper built by marshalJsValueToInterface.
                if (param0 != null) {
                    ((Releasable) param0).release();
                }
                return 0;
            }
        }));

        // Converts a JS boolean, or null for JS null, and forwards it; the result to JS is 0.
        map.put("setDebugIndicatorVisible", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                Boolean  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (Boolean)param0;
                }
                javaObject.setDebugIndicatorVisible(param0Java);
                return 0;
            }
        }));

        // Two string arguments go to the host in the same order, and the String result is returned
        // synchronously.
        map.put("calcHexStringEncodedHmacSha1HashWithHexEncodedKey", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                String _retJava = javaObject.calcHexStringEncodedHmacSha1HashWithHexEncodedKey(param0Java, param1Java);
                return _retJava;
            }
        }));

        // Takes no arguments. The host's Calendar is returned as epoch milliseconds in a double,
        // because JS numbers are doubles.
        map.put("getCurrentTime", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                Calendar _retJava = javaObject.getCurrentTime();
                // For example, a Calendar whose getTimeInMillis is 1500 reaches JS as 1500.0.
                // Millisecond values up to 2^53 stay exact as doubles.
                return (double)(_retJava.getTimeInMillis());
            }
        }));

        // Returns a promise that the host's Calendar future settles. The Integer argument is
        // passed through, or null for JS null.
        map.put("createDelayedPromise", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                Integer  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (Integer)param0;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<Calendar, AuthenticationError> _result = javaObject.createDelayedPromise(param0Java);
                _result.addListener(new ObservableFuture.Listener< Calendar, AuthenticationError>() {
                    @Override
                    public void onComplete(Calendar result) {
                        // The completion value becomes epoch milliseconds as a double, the same
                        // conversion getCurrentTime uses.
                        _retPromise.accept((double)(result.getTimeInMillis()));
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Takes four JS objects: a UIHandler, a canonical map, a PolicyAction and a JSON
        // dictionary. Each one is converted to its Java form before the host call, and the promise
        // resolves with the host's JSONObject turned back into a JS dictionary.
        map.put("fidoClientXact", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                final Object param2 = parameters.get(2);
                final Object param3 = parameters.get(3);
                // None of these four arguments has an isJsNull check; each is cast to V8Object and
                // passed to its MarshallingUtils converter.
                UIHandler  param0Java = MarshallingUtils.marshalJsValueToInterface((V8Object) param0, UIHandler.class);
                Map<String,Object>  param1Java = MarshallingUtils.canonicalMapJsValueToObject((V8Object) param1);
                PolicyAction  param2Java = MarshallingUtils.marshalJsValueToInterface((V8Object) param2, PolicyAction.class);
                JSONObject param3Java = MarshallingUtils.dictionaryToJson((V8Object)param3);
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<JSONObject, AuthenticationError> _result = javaObject.fidoClientXact(param0Java, param1Java, param2Java, param3Java);
                _result.addListener(new ObservableFuture.Listener< JSONObject, AuthenticationError>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        // The JSON result becomes a V8 dictionary, is handed to the promise, and
                        // is then released locally.
                        V8Value jsValue = MarshallingUtils.jsonToDictionary(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                // All four argument handles are released after the listener is attached, before
                // this callback returns. The host's future may still be pending then, so the host
                // has to work from the converted Java values, not the V8 objects.
                if (param0 != null) {
                    ((Releasable) param0).release();
                }
                if (param1 != null) {
                    ((Releasable) param1).release();
                }
                if (param2 != null) {
                    ((Releasable) param2).release();
                }
                if (param3 != null) {
                    ((Releasable) param3).release();
                }
                return _retPromise.getV8Object();
            }
        }));

        // Like fidoClientXact, but with a fifth argument: a Fido2CredentialsOpType code in
        // position 3 and the JSON dictionary moved to position 4.
        map.put("fido2CredentialsOp", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                final Object param2 = parameters.get(2);
                final Object param3 = parameters.get(3);
                final Object param4 = parameters.get(4);
                UIHandler  param0Java = MarshallingUtils.marshalJsValueToInterface((V8Object) param0, UIHandler.class);
                Map<String,Object>  param1Java = MarshallingUtils.canonicalMapJsValueToObject((V8Object) param1);
                PolicyAction  param2Java = MarshallingUtils.marshalJsValueToInterface((V8Object) param2, PolicyAction.class);
                Fido2CredentialsOpType  param3Java;
                // Only this integer argument is null-checked; the four object arguments are
                // converted without an isJsNull test.
                if (MarshallingUtils.isJsNull(param3)) {
                    param3Java = null;
                }
                else {
                     param3Java = Fido2CredentialsOpType.valueOf((Integer) param3);
                }
                JSONObject param4Java = MarshallingUtils.dictionaryToJson((V8Object)param4);
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<JSONObject, AuthenticationError> _result = javaObject.fido2CredentialsOp(param0Java, param1Java, param2Java, param3Java, param4Java);
                _result.addListener(new ObservableFuture.Listener< JSONObject, AuthenticationError>() {
                    @Override
                    public void onComplete(JSONObject result) {
                        V8Value jsValue = MarshallingUtils.jsonToDictionary(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                // The release block skips param3 because it arrives as a Java Integer, not a V8
                // handle. The other four are released once the listener is attached.
                if (param0 != null) {
                    ((Releasable) param0).release();
                }
                if (param1 != null) {
                    ((Releasable) param1).release();
                }
                if (param2 != null) {
                    ((Releasable) param2).release();
                }
                if (param4 != null) {
                    ((Releasable) param4).release();
                }
                return _retPromise.getV8Object();
            }
        }));

        // Takes a string and a JSON dictionary and returns a promise of a marshalled
        // DyadicOperationHandle.
        map.put("dyadicEnroll", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                // The dictionary is copied into a JSONObject here and its V8 handle is released
                // further down, after the listener is registered.
                JSONObject param1Java = MarshallingUtils.dictionaryToJson((V8Object)param1);
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<DyadicOperationHandle, AuthenticationError> _result = javaObject.dyadicEnroll(param0Java, param1Java);
                _result.addListener(new ObservableFuture.Listener< DyadicOperationHandle, AuthenticationError>() {
                    @Override
                    public void onComplete(DyadicOperationHandle result) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                // Only param1 needs releasing; param0 is a Java String from V8Array.get.
                if (param1 != null) {
                    ((Releasable) param1).release();
                }
                return _retPromise.getV8Object();
            }
        }));

        // Two string arguments; it uses the same DyadicOperationHandle promise bridging as
        // dyadicEnroll but has no handle to release.
        map.put("dyadicSign", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<DyadicOperationHandle, AuthenticationError> _result = javaObject.dyadicSign(param0Java, param1Java);
                _result.addListener(new ObservableFuture.Listener< DyadicOperationHandle, AuthenticationError>() {
                    @Override
                    public void onComplete(DyadicOperationHandle result) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // One string argument; it follows the same promise bridging as dyadicSign and calls
        // dyadicDelete.
        map.put("dyadicDelete", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<DyadicOperationHandle, AuthenticationError> _result = javaObject.dyadicDelete(param0Java);
                _result.addListener(new ObservableFuture.Listener< DyadicOperationHandle, AuthenticationError>() {
                    @Override
                    public void onComplete(DyadicOperationHandle result) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // One string argument; the same bridging again, calling dyadicRefreshToken.
        map.put("dyadicRefreshToken", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<DyadicOperationHandle, AuthenticationError> _result = javaObject.dyadicRefreshToken(param0Java);
                _result.addListener(new ObservableFuture.Listener< DyadicOperationHandle, AuthenticationError>() {
                    @Override
                    public void onComplete(DyadicOperationHandle result) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Passes a string to the host and resolves the promise with the loaded TarsusPlugin,
        // marshalled as a JS value that is released locally after it is handed over.
        map.put("loadPlugin", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                final JsPromise _retPromise = new JsPromise(runtime);
                ObservableFuture<TarsusPlugin, AuthenticationError> _result = javaObject.loadPlugin(param0Java);
                _result.addListener(new ObservableFuture.Listener< TarsusPlugin, AuthenticationError>() {
                    @Override
                    public void onComplete(TarsusPlugin result) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        _retPromise.accept(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsValue = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        _retPromise.reject(jsValue);
                        if(jsValue != null)
                            jsValue.release();
                    }
                });
                return _retPromise.getV8Object();
            }
        }));

        // Two strings, each of which may be null, go to the host's getString, and the String
        // result is returned synchronously.
        map.put("getString", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                final Object param0 = parameters.get(0);
                final Object param1 = parameters.get(1);
                String  param0Java;
                if (MarshallingUtils.isJsNull(param0)) {
                    param0Java = null;
                }
                else {
                     param0Java = (String)param0;
                }
                String  param1Java;
                if (MarshallingUtils.isJsNull(param1)) {
                    param1Java = null;
                }
                else {
                     param1Java = (String)param1;
                }
                String _retJava = javaObject.getString(param0Java, param1Java);
                return _retJava;
            }
        }));

        // Takes no arguments and returns the host's String directly.
        map.put("getUIStyles", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                String _retJava = javaObject.getUIStyles();
                return _retJava;
            }
        }));

        // Takes no arguments and returns the host's String directly.
        map.put("getPreferredLocale", new V8Function(runtime, new JavaToJsProxyCallback<TarsusHost>() {
            @Override
            public Object invokeOnJavaObject(TarsusHost javaObject, V8Array parameters) {
                String _retJava = javaObject.getPreferredLocale();
                return _retJava;
            }
        }));

        // Converts the whole name-to-function map into one V8Object in the given runtime; each map
        // key becomes a property that holds its V8Function.
        return V8ObjectUtils.toV8Object(runtime, map);
    }

}
