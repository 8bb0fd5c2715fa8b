/*
 * Builds the JS prototype for a Java SymmetricKey. encrypt and decrypt take string arguments,
 * start the Java operation, and return a JsPromise at once. A listener resolves that promise with
 * the resulting String, or rejects it with the AuthenticationError marshalled into a JS value,
 * whose local handle is then released. getKeyClass and getBioProtected pass enums to JS as
 * ordinals, and getTag returns the tag directly. No __proto__ entry is set.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactorySymmetricKey extends JavaToJsProxyFactory<SymmetricKey> {
    @Override
    protected V8Object createPrototype(V8 v8) {
        Map<String, Object> prototype = new HashMap<>();


        prototype.put("encrypt", new V8Function(v8, new JavaToJsProxyCallback<SymmetricKey>() {
            @Override
            public Object invokeOnJavaObject(SymmetricKey thisObj, V8Array parameters) {
                Object rawstringToEncrypt = parameters.get(0);

                // A JS null becomes a Java null before encrypt is called; any other value that is
                // not a string fails the cast.
                String stringToEncrypt = MarshallingUtils.isJsNull(rawstringToEncrypt) ? null : (String) rawstringToEncrypt;

                // The promise exists before the operation starts, so the listener can settle it
                // whenever the future completes.
                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<String, AuthenticationError> futureResult = thisObj.encrypt(stringToEncrypt);

                futureResult.addListener(
                new ObservableFuture.Listener<String, AuthenticationError>() {
                    @Override
                    public void onComplete(String result) {
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        // The error is marshalled into a JS value, and its local handle is
                        // released only after reject has returned.
                        V8Value v8Value = MarshallingUtils.marshalInterfaceToJsValue(error, v8);
                        retPromise.reject(v8Value);
                        if (v8Value != null) {
                            v8Value.release();
                        }
                    }
                });

                // JS gets the still-pending promise now, and encryption completes through the
                // listener.
                return retPromise.getV8Object();
            }
        }));

        prototype.put("decrypt", new V8Function(v8, new JavaToJsProxyCallback<SymmetricKey>() {
            @Override
            public Object invokeOnJavaObject(SymmetricKey thisObj, V8Array parameters) {
                // decrypt reads two positional string arguments, the encrypted bytes and then the
                // initialisation vector, and either one may be JS null on its own.
                Object rawhexEncryptedBytes = parameters.get(0);

                String hexEncryptedBytes = MarshallingUtils.isJsNull(rawhexEncryptedBytes) ? null : (String) rawhexEncryptedBytes;

                Object rawhexInitialisationVector = parameters.get(1);

                String hexInitialisationVector = MarshallingUtils.isJsNull(rawhexInitialisationVector) ? null : (String) rawhexInitialisationVector;

                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<String, AuthenticationError> futureResult = thisObj.decrypt(hexEncryptedBytes, hexInitialisationVector);

                futureResult.addListener(
                new ObservableFuture.Listener<String, AuthenticationError>() {
                    @Override
                    public void onComplete(String result) {
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        // Same rejection handling as encrypt.
                        V8Value v8Value = MarshallingUtils.marshalInterfaceToJsValue(error, v8);
                        retPromise.reject(v8Value);
                        if (v8Value != null) {
                            v8Value.release();
                        }
                    }
                });

                return retPromise.getV8Object();
            }
        }));

        prototype.put("getKeyClass", new V8Function(v8, new JavaToJsProxyCallback<SymmetricKey>() {
            @Override
            public Object invokeOnJavaObject(SymmetricKey thisObj, V8Array parameters) {
                // JS receives the enum's zero-based ordinal, not its name.
                return thisObj.getKeyClass().ordinal();
            }
        }));

        prototype.put("getTag", new V8Function(v8, new JavaToJsProxyCallback<SymmetricKey>() {
            @Override
            public Object invokeOnJavaObject(SymmetricKey thisObj, V8Array parameters) {
                return thisObj.getTag();
            }
        }));

        prototype.put("getBioProtected", new V8Function(v8, new JavaToJsProxyCallback<SymmetricKey>() {
            @Override
            public Object invokeOnJavaObject(SymmetricKey thisObj, V8Array parameters) {
                // This is also an ordinal, following the same convention as getKeyClass.
                return thisObj.getBioProtected().ordinal();
            }
        }));

        // The map of V8Functions becomes the prototype object, with no parent link.
        return V8ObjectUtils.toV8Object(v8, prototype);
    }
}
