/*
 * Bridges a JS TOTP driver to Java by converting each call's Java arguments into JS values in the
 * object's runtime and running the JS method through MarshallingUtils.executeRaisingJSFunction.
 * After the call it releases every JS handle it created. The two promise methods expect the JS
 * method to return a promise object and hook a listener on it. They return a PromiseFuture at
 * once, and the listener completes or rejects it when the JS promise settles. The twinned object
 * and its runtime are the only state; the constructor sets them and every call shares them.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TotpCodeGenerator;
import com.ts.mobile.tarsusplugin.TotpDriver;
import com.ts.mobile.tarsusplugin.TotpProvisionOutput;
import org.json.JSONObject;

import java.util.Map;

/**
 * Java view of a JS TotpDriver object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTotpDriver implements TotpDriver, JsMarshallingProxy {
    /**
     * Every call runs its JS method on this handle, and getUnderlyingJsObject exposes the same
     * handle.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTotpDriver(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public void deprovision() {
        // Even with no arguments an empty V8Array has to be built and released, because the JS
        // call takes its arguments as an array.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "deprovision", parameters);
        parameters.release();
        // The return value is not used, but a returned object or array is a native handle and
        // still has to be released.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public PromiseFuture<TotpProvisionOutput, AuthenticationError> promiseProvisionOutput(JSONObject provisioningData, PolicyAction action, Map<String, Object> clientContext, UIHandler uiHandler) {
        V8Object provisioningDataJs = MarshallingUtils.jsonToDictionary(provisioningData, runtime);
        V8Value actionJs = MarshallingUtils.marshalInterfaceToJsValue(action, runtime);
        V8Value clientContextJs = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        V8Value uiHandlerJs = MarshallingUtils.marshalInterfaceToJsValue(uiHandler, runtime);
        V8Array parameters = new V8Array(runtime).push(provisioningDataJs).push(actionJs).push(clientContextJs).push(uiHandlerJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "promiseProvisionOutput", parameters);
        // The JS call has returned, so the argument array and each converted argument can be
        // released now; the null checks skip any argument that converted to no handle.
        parameters.release();
        if (provisioningDataJs != null) provisioningDataJs.release();
        if (actionJs != null) actionJs.release();
        if (clientContextJs != null) clientContextJs.release();
        if (uiHandlerJs != null) uiHandlerJs.release();
        // Created empty and returned straight away; only the listener below settles it.
        PromiseFuture<TotpProvisionOutput, AuthenticationError> retPromise = new PromiseFuture<>();
        // The cast assumes the JS method returned an object to hook onto; any other result fails
        // here with a ClassCastException, before a future is returned.
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The fulfilled JS value is converted into a Java TotpProvisionOutput first and
                // released only afterwards, so the handle outlives the conversion.
                TotpProvisionOutput value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, TotpProvisionOutput.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // A rejection value becomes an AuthenticationError the same way, and the future
                // rejects with it.
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<TotpCodeGenerator, AuthenticationError> promiseCodeGenerator(Integer timeStep, JSONObject provisionData, Map<String, Object> clientContext, UIHandler uiHandler) {
        V8Object provisionDataJs = MarshallingUtils.jsonToDictionary(provisionData, runtime);
        V8Value clientContextJs = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        V8Value uiHandlerJs = MarshallingUtils.marshalInterfaceToJsValue(uiHandler, runtime);
        // timeStep goes in directly as a JS number, so unlike the other arguments it needs no
        // conversion and no release.
        V8Array parameters = new V8Array(runtime).push(timeStep).push(provisionDataJs).push(clientContextJs).push(uiHandlerJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "promiseCodeGenerator", parameters);
        parameters.release();
        if (provisionDataJs != null) provisionDataJs.release();
        if (clientContextJs != null) clientContextJs.release();
        if (uiHandlerJs != null) uiHandlerJs.release();
        PromiseFuture<TotpCodeGenerator, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // Same flow as in promiseProvisionOutput, except that the fulfilled value becomes
                // a TotpCodeGenerator.
                TotpCodeGenerator value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, TotpCodeGenerator.class);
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
