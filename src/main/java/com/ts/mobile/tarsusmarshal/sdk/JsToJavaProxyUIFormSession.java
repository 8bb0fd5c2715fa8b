/*
 * Drives a form session that lives in a JavaScript object. startSession passes in the client
 * context and the policy action, promiseFormInput waits for the form's input, and endSession
 * closes the session. Converted arguments are released after each call, and the promised value is
 * converted to a FormInput before its handle is released.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.Map;

/**
 * Java view of a JS UIFormSession object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyUIFormSession implements UIFormSession, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyUIFormSession(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    /**
     * The argument order differs from the authenticator session: clientContext comes first, as the
     * value built by canonicalMapObjectToJsonValue, and action comes second.
     */
    @Override
    public void startSession(Map<String, Object> clientContext, PolicyAction action) {
        V8Value clientContextJs = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        V8Value actionJs = MarshallingUtils.marshalInterfaceToJsValue(action, runtime);
        V8Array parameters = new V8Array(runtime).push(clientContextJs).push(actionJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startSession", parameters);
        // Arguments are released only after the call returns, because the JS method reads them
        // during the call.
        parameters.release();
        if (clientContextJs != null) clientContextJs.release();
        if (actionJs != null) actionJs.release();
        // The JS return value is ignored and is released only when it is a handle.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    /**
     * Returns an unsettled future at once; it completes later, from the listener below, when the
     * JS promise resolves.
     */
    @Override
    public PromiseFuture<FormInput, Void> promiseFormInput() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "promiseFormInput", parameters);
        parameters.release();
        PromiseFuture<FormInput, Void> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The value is converted to FormInput before its handle is released, since
                // conversion reads from it.
                FormInput value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, FormInput.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // The error type is Void: the future settles only through accept.
                if (param instanceof Releasable) ((Releasable) param).release();
            }
        });
        return retPromise;
    }

    @Override
    public void endSession() {
        // No arguments are sent, but an empty V8Array is still built for the call and released
        // afterwards.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "endSession", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
