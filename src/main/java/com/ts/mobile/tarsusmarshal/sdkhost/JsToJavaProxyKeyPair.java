/*
 * Wraps a key pair held by JavaScript so Java code can query it and run cryptographic operations
 * with it. Enum values cross as ordinal numbers, interface arguments are converted to V8 values
 * and released after the call, and JSON results are read with dictionaryToJson. The six methods
 * that return a PromiseFuture return at once and are settled by a listener on the JS promise. A
 * resolved value completes the future, and a rejection value is converted to AuthenticationError
 * and rejects it. Each listener converts its value before releasing the handle.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.KeyPair;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import org.json.JSONObject;

/**
 * Java view of a JS KeyPair object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyKeyPair implements KeyPair, JsMarshallingProxy {
    /**
     * Handle owned by this proxy and returned as is by getUnderlyingJsObject; every query and
     * operation calls through it.
     */
    private V8Object underlyingObject;
    /**
     * Runtime in which argument arrays and converted arguments are created.
     */
    private V8 runtime;

    public JsToJavaProxyKeyPair(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    /**
     * JS answers with an ordinal; JS null maps to null, and other numbers go through KeyClass's
     * integer valueOf. The unwrap methods send KeyClass the other way, as ordinal().
     */
    @Override
    public KeyClass getKeyClass() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getKeyClass", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : KeyClass.valueOf((Integer) _internalResult);
    }

    @Override
    public String getTag() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getTag", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    /**
     * Same ordinal handling as getKeyClass, using KeyBiometricProtectionMode's integer valueOf.
     */
    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getBioProtected", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : KeyBiometricProtectionMode.valueOf((Integer) _internalResult);
    }

    /**
     * All three arguments are converted to V8 values in this runtime and sent in the order
     * promptInfo, uiHandler, session; the session is typed for fingerprint input.
     */
    @Override
    public void setBiometricPromptInfo(BiometricPromptInfo promptInfo, UIHandler uiHandler, UIAuthenticatorSession<FingerprintInput> session) {
        V8Value promptInfoJs = MarshallingUtils.marshalInterfaceToJsValue(promptInfo, runtime);
        V8Value uiHandlerJs = MarshallingUtils.marshalInterfaceToJsValue(uiHandler, runtime);
        V8Value sessionJs = MarshallingUtils.marshalInterfaceToJsValue(session, runtime);
        V8Array parameters = new V8Array(runtime).push(promptInfoJs).push(uiHandlerJs).push(sessionJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setBiometricPromptInfo", parameters);
        // The converted values are released only after the call, which reads them; the null checks
        // cover arguments that converted to null.
        parameters.release();
        if (promptInfoJs != null) promptInfoJs.release();
        if (uiHandlerJs != null) uiHandlerJs.release();
        if (sessionJs != null) sessionJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    /**
     * No arguments are sent, and the JS return value is ignored; it is released when it is a
     * handle.
     */
    @Override
    public void closeKeyPair() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "closeKeyPair", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public JSONObject publicKeyToJson() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "publicKeyToJson", parameters);
        parameters.release();
        // The JS result is read into a JSONObject before its handle is released, since conversion
        // reads from it; the null check skips the release when no object came back.
        JSONObject result = MarshallingUtils.dictionaryToJson((V8Object) _internalResult);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    /**
     * hexData is passed unchanged as a JS string. The future completes with the JS string result,
     * or with null for JS null, and rejects with an AuthenticationError built from the rejection
     * value.
     */
    @Override
    public PromiseFuture<String, AuthenticationError> signHex(String hexData) {
        V8Array parameters = new V8Array(runtime).push(hexData);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "signHex", parameters);
        parameters.release();
        PromiseFuture<String, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // A resolved JS null completes the future with null; it does not reject it.
                String value = MarshallingUtils.isJsNull(param) ? null : (String) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // The rejection value is taken as a JS object and converted to AuthenticationError
                // before its handle is released.
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    /**
     * Same flow as signHex, calling the JS encrypt method instead.
     */
    @Override
    public PromiseFuture<String, AuthenticationError> encrypt(String hexData) {
        V8Array parameters = new V8Array(runtime).push(hexData);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "encrypt", parameters);
        parameters.release();
        PromiseFuture<String, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                String value = MarshallingUtils.isJsNull(param) ? null : (String) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    /**
     * Same flow as signHex, calling the JS decrypt method instead.
     */
    @Override
    public PromiseFuture<String, AuthenticationError> decrypt(String hexData) {
        V8Array parameters = new V8Array(runtime).push(hexData);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "decrypt", parameters);
        parameters.release();
        PromiseFuture<String, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                String value = MarshallingUtils.isJsNull(param) ? null : (String) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    /**
     * The key is converted to a V8 value and released right after the call returns, before the
     * listener is hooked. Releasing the Java handle does not take the object away from JS code
     * that still refers to it.
     */
    @Override
    public PromiseFuture<String, AuthenticationError> wrapSymmetricKey(SymmetricKey symmetricKey) {
        V8Value symmetricKeyJs = MarshallingUtils.marshalInterfaceToJsValue(symmetricKey, runtime);
        V8Array parameters = new V8Array(runtime).push(symmetricKeyJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "wrapSymmetricKey", parameters);
        parameters.release();
        if (symmetricKeyJs != null) symmetricKeyJs.release();
        // From here on the flow matches signHex: a string result completes the future, and a
        // rejection is converted to AuthenticationError.
        PromiseFuture<String, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                String value = MarshallingUtils.isJsNull(param) ? null : (String) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<SymmetricKey, AuthenticationError> unwrapSymmetricKeyHex(String wrappedData, KeyClass keyClass) {
        // Arguments are the wrapped data string and keyClass's ordinal, with a null keyClass sent
        // as JS null; a KeyClass whose ordinal is 2 gives [wrappedData, 2].
        V8Array parameters = new V8Array(runtime).push(wrappedData).push((Object) (keyClass == null ? null : keyClass.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "unwrapSymmetricKeyHex", parameters);
        parameters.release();
        PromiseFuture<SymmetricKey, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The resolved object is converted to SymmetricKey before its handle is released,
                // since conversion reads from it.
                SymmetricKey value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, SymmetricKey.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<KeyPair, AuthenticationError> unwrapAsymmetricKeyPairFromPrivateKeyHex(String wrappedData, KeyClass keyClass) {
        // Same argument shape as unwrapSymmetricKeyHex; only the JS method name and the result
        // type differ.
        V8Array parameters = new V8Array(runtime).push(wrappedData).push((Object) (keyClass == null ? null : keyClass.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "unwrapAsymmetricKeyPairFromPrivateKeyHex", parameters);
        parameters.release();
        PromiseFuture<KeyPair, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The result is converted with KeyPair.class, so the caller gets the same
                // interface this proxy implements.
                KeyPair value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, KeyPair.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }
}
