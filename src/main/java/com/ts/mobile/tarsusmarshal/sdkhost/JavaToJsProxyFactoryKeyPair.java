/*
 * Builds the JS prototype that lets script drive a Java KeyPair. Getters return the Java value
 * directly, with enums turned into their ordinals, while setBiometricPromptInfo and closeKeyPair
 * return 0. The crypto members share one flow: convert the JS arguments, create a JsPromise, start
 * the Java operation to get an ObservableFuture, register a listener that settles the promise, and
 * return the promise's V8Object at once so JS can await it. Interface results and every
 * AuthenticationError are marshalled into JS values before being handed to the promise, and their
 * local handles are released afterwards. No __proto__ entry is set here.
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
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryKeyPair extends JavaToJsProxyFactory<KeyPair> {
    @Override
    protected V8Object createPrototype(V8 v8) {
        Map<String, Object> prototype = new HashMap<>();


        prototype.put("setBiometricPromptInfo", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                // For object arguments, parameters.get returns a handle the caller must release,
                // so the three raw objects are released below once the Java call has used them.
                Object rawPromptInfo = parameters.get(0);

                // Each argument is cast to V8Object before marshalling, so a JS primitive in any
                // of these positions fails the cast.
                BiometricPromptInfo promptInfo = MarshallingUtils.marshalJsValueToInterface((V8Object)rawPromptInfo, BiometricPromptInfo.class);

                Object rawHandler = parameters.get(1);

                UIHandler handler = MarshallingUtils.marshalJsValueToInterface((V8Object)rawHandler, UIHandler.class);

                Object rawUISession = parameters.get(2);

                UIAuthenticatorSession uiSession = MarshallingUtils.marshalJsValueToInterface((V8Object)rawUISession, UIAuthenticatorSession.class);

                thisObj.setBiometricPromptInfo(promptInfo, handler, uiSession);
                // Releasing only after setBiometricPromptInfo returns keeps the raw handles valid
                // during the call; the null checks skip arguments that arrived as JS null.
                if (rawPromptInfo != null) {((Releasable)rawPromptInfo).release();}
                if (rawHandler != null) {((Releasable)rawHandler).release();}
                if (rawUISession != null) {((Releasable)rawUISession).release();}
                return 0;
            }
        }));

        prototype.put("signHex", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                Object rawhexMessage = parameters.get(0);

                String hexMessage = MarshallingUtils.isJsNull(rawhexMessage) ? null : (String) rawhexMessage;

                // The promise is created before the operation starts, so the listener registered
                // below can settle it whenever the future completes.
                final JsPromise retPromise = new JsPromise(v8);
                // A null hexMessage, which comes from a JS null argument, is passed to signHex as
                // it is.
                ObservableFuture<String, AuthenticationError> futureResult = thisObj.signHex(hexMessage);

                futureResult.addListener(
                new ObservableFuture.Listener<String, AuthenticationError>() {
                    @Override
                    public void onComplete(String result) {
                        // A String result needs no marshalling and goes to the promise directly.
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        // The error is converted into a JS object, and its local handle is
                        // released only after reject returns; the null check covers a marshalling
                        // result of null.
                        V8Value v8Value = MarshallingUtils.marshalInterfaceToJsValue(error, v8);
                        retPromise.reject(v8Value);
                        if (v8Value != null) {
                            v8Value.release();
                        }
                    }
                });

                // JS receives the pending promise immediately, and the Java operation finishes
                // later through the listener.
                return retPromise.getV8Object();
            }
        }));

        // Same promise flow as signHex: one string argument, a String result, and an
        // AuthenticationError on rejection.
        prototype.put("encrypt", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                Object rawexternalPublicKey = parameters.get(0);

                String externalPublicKey = MarshallingUtils.isJsNull(rawexternalPublicKey) ? null : (String) rawexternalPublicKey;

                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<String, AuthenticationError> futureResult = thisObj.encrypt(externalPublicKey);

                futureResult.addListener(
                new ObservableFuture.Listener<String, AuthenticationError>() {
                    @Override
                    public void onComplete(String result) {
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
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

        // Same promise flow again; the single string argument is handed to decrypt unchanged.
        prototype.put("decrypt", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                Object rawbase64encodeddata = parameters.get(0);

                String base64encodeddata = MarshallingUtils.isJsNull(rawbase64encodeddata) ? null : (String) rawbase64encodeddata;

                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<String, AuthenticationError> futureResult = thisObj.decrypt(base64encodeddata);

                futureResult.addListener(
                new ObservableFuture.Listener<String, AuthenticationError>() {
                    @Override
                    public void onComplete(String result) {
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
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

        // Takes a hex private key string and a numeric key class, and resolves with a KeyPair
        // wrapped for JS.
        prototype.put("unwrapAsymmetricKeyPairFromPrivateKeyHex", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                Object rawhexPrivateKey = parameters.get(0);

                String hexPrivateKey = MarshallingUtils.isJsNull(rawhexPrivateKey) ? null : (String) rawhexPrivateKey;

                Object rawkeyClass = parameters.get(1);

                // The key class arrives as a JS number and is mapped through KeyClass.valueOf; a
                // JS null gives a null KeyClass, which is passed on to the Java method unchanged.
                KeyClass keyClass  = MarshallingUtils.isJsNull(rawkeyClass) ? null : KeyClass.valueOf((Integer) rawkeyClass);

                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<KeyPair, AuthenticationError> futureResult = thisObj.unwrapAsymmetricKeyPairFromPrivateKeyHex(hexPrivateKey, keyClass);

                futureResult.addListener(
                new ObservableFuture.Listener<KeyPair, AuthenticationError>() {
                    @Override
                    public void onComplete(KeyPair result) {
                        // The new KeyPair is wrapped as a JS value for the promise, and the local
                        // handle is released once accept has returned.
                        V8Value v8Value = MarshallingUtils.marshalInterfaceToJsValue(result, v8);
                        retPromise.accept(v8Value);
                        if (v8Value != null) {
                            v8Value.release();
                        }
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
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

        // Like the asymmetric unwrap, but it takes hex key bytes and resolves with a SymmetricKey.
        prototype.put("unwrapSymmetricKeyHex", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                Object rawhexKeyBytes = parameters.get(0);

                String hexKeyBytes = MarshallingUtils.isJsNull(rawhexKeyBytes) ? null : (String) rawhexKeyBytes;

                Object rawkeyClass = parameters.get(1);

                KeyClass keyClass  = MarshallingUtils.isJsNull(rawkeyClass) ? null : KeyClass.valueOf((Integer) rawkeyClass);

                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<SymmetricKey, AuthenticationError> futureResult = thisObj.unwrapSymmetricKeyHex(hexKeyBytes, keyClass);

                futureResult.addListener(
                new ObservableFuture.Listener<SymmetricKey, AuthenticationError>() {
                    @Override
                    public void onComplete(SymmetricKey result) {
                        // The SymmetricKey is marshalled to JS, given to the promise, and its
                        // local handle released, as in the asymmetric unwrap.
                        V8Value v8Value = MarshallingUtils.marshalInterfaceToJsValue(result, v8);
                        retPromise.accept(v8Value);
                        if (v8Value != null) {
                            v8Value.release();
                        }
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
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

        // Takes a JS key object and resolves with the wrapped key as a String.
        prototype.put("wrapSymmetricKey", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                Object rawsymmetricKey = parameters.get(0);

                // The JS key object is marshalled to a SymmetricKey; the raw handle is released
                // further down, after the operation has started.
                SymmetricKey symmetricKey = MarshallingUtils.marshalJsValueToInterface((V8Object)rawsymmetricKey, SymmetricKey.class);

                final JsPromise retPromise = new JsPromise(v8);
                ObservableFuture<String, AuthenticationError> futureResult = thisObj.wrapSymmetricKey(symmetricKey);

                futureResult.addListener(
                new ObservableFuture.Listener<String, AuthenticationError>() {
                    @Override
                    public void onComplete(String result) {
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value v8Value = MarshallingUtils.marshalInterfaceToJsValue(error, v8);
                        retPromise.reject(v8Value);
                        if (v8Value != null) {
                            v8Value.release();
                        }
                    }
                });
                // The raw argument handle is released once wrapSymmetricKey has been called and
                // the listener attached, which can be before the future completes.
                if (rawsymmetricKey != null) {((Releasable)rawsymmetricKey).release();}

                return retPromise.getV8Object();
            }
        }));

        prototype.put("publicKeyToJson", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                // The key's JSON output is converted by jsonToDictionary into a value of this
                // runtime before it is returned to script.
                return MarshallingUtils.jsonToDictionary(thisObj.publicKeyToJson(), v8);
            }
        }));

        prototype.put("closeKeyPair", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                // JS receives 0, and the closing itself is left to the Java KeyPair.
                thisObj.closeKeyPair();
                return 0;
            }
        }));

        prototype.put("getKeyClass", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                // The enum crosses to JS as its ordinal, the zero-based position of the constant
                // in its declaration.
                return thisObj.getKeyClass().ordinal();
            }
        }));

        prototype.put("getTag", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                // The tag is returned unchanged for J2V8 to convert.
                return thisObj.getTag();
            }
        }));

        prototype.put("getBioProtected", new V8Function(v8, new JavaToJsProxyCallback<KeyPair>() {
            @Override
            public Object invokeOnJavaObject(KeyPair thisObj, V8Array parameters) {
                // This is also returned as an ordinal, so JS compares it against numeric
                // positions, not names.
                return thisObj.getBioProtected().ordinal();
            }
        }));

        // Converts the map into the prototype object; no parent prototype is linked here.
        return V8ObjectUtils.toV8Object(v8, prototype);
    }
}
