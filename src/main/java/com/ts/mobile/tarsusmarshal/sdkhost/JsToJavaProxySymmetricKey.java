/*
 * Gives Java code a SymmetricKey backed by a JS object in a V8 runtime. Each call packs its
 * arguments into a fresh V8Array, runs the JS method of the same name on the held object, releases
 * the array, and then converts the result: JS null becomes Java null, integer codes go through the
 * enum's valueOf, and strings are cast. encrypt and decrypt get a JS promise back and return a
 * PromiseFuture, which a listener hooked onto that promise settles after the call has returned.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdkhost.KeyBiometricProtectionMode;
import com.ts.mobile.sdkhost.KeyClass;
import com.ts.mobile.sdkhost.SymmetricKey;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS SymmetricKey object: each method calls the JS method of the same name.
 */
public class JsToJavaProxySymmetricKey implements SymmetricKey, JsMarshallingProxy {
    /**
     * Own twin of the JS object; every call runs on it, and getUnderlyingJsObject hands it back.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxySymmetricKey(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        // Kept so that each call builds its argument array in the same runtime that owns the
        // object.
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public KeyClass getKeyClass() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getKeyClass", parameters);
        parameters.release();
        // The JS side answers with an integer code, which valueOf turns into a KeyClass; a JS null
        // gives null rather than reaching the Integer cast.
        return MarshallingUtils.isJsNull(_internalResult) ? null : KeyClass.valueOf((Integer) _internalResult);
    }

    @Override
    public String getTag() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getTag", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public KeyBiometricProtectionMode getBioProtected() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getBioProtected", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : KeyBiometricProtectionMode.valueOf((Integer) _internalResult);
    }

    @Override
    public PromiseFuture<String, AuthenticationError> encrypt(String hexData) {
        // The key takes its input as a hex string, passed as the JS method's only argument.
        V8Array parameters = new V8Array(runtime).push(hexData);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "encrypt", parameters);
        parameters.release();
        // Returned at once while still pending; the listener below settles it when the JS promise
        // resolves or rejects.
        PromiseFuture<String, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The value is read before the release, since a released handle can no longer be
                // read; a string is not Releasable, so the release only acts on object results.
                String value = MarshallingUtils.isJsNull(param) ? null : (String) param;
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // The rejection value is first wrapped as an AuthenticationError proxy, and only
                // then released.
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<String, AuthenticationError> decrypt(String hexData, String hexIv) {
        // Data goes first and IV second, matching the order of the JS method's parameters.
        V8Array parameters = new V8Array(runtime).push(hexData).push(hexIv);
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
}
