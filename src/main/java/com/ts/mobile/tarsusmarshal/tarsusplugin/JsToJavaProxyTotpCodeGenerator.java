/*
 * Lets Java start code generation on a JS TotpCodeGenerator. promiseCodeGeneration passes the
 * challenge to the JS method, gets a JS promise back and returns a PromiseFuture at once. A
 * listener hooked onto the JS promise settles it later, wrapping a fulfilled value as a
 * TotpCodeGenerationOutput proxy and a rejection as an AuthenticationError.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TotpCodeGenerationOutput;
import com.ts.mobile.tarsusplugin.TotpCodeGenerator;

/**
 * Java view of a JS TotpCodeGenerator object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTotpCodeGenerator implements TotpCodeGenerator, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTotpCodeGenerator(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public PromiseFuture<TotpCodeGenerationOutput, AuthenticationError> promiseCodeGeneration(String challenge) {
        V8Array parameters = new V8Array(runtime).push(challenge);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "promiseCodeGeneration", parameters);
        parameters.release();
        // Still pending when returned; only the listener below completes or rejects it.
        PromiseFuture<TotpCodeGenerationOutput, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The result is an object, not a string, so it is wrapped as a proxy; wrapping
                // comes before the release because it reads the handle.
                TotpCodeGenerationOutput value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, TotpCodeGenerationOutput.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // Rejections follow the same order: build the error from the handle, release the
                // handle, then reject.
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }
}
