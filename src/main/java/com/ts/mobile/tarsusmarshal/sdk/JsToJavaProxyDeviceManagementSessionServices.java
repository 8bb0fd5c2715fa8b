/*
 * Lets Java drive a device-management session implemented in JavaScript. Each method marshals its
 * Java arguments into V8 values, calls the JavaScript method of the same name on a twin handle
 * held by the proxy, and then frees the temporary handles. The asynchronous operations cast the
 * JavaScript result to an object, hook a JsPromiseListener onto it, and return a PromiseFuture at
 * once; the listener later completes the future with a Boolean or rejects it with an
 * AuthenticationError. finishSession and getUiContext work synchronously, and getUiContext wraps
 * the returned object as a UIContext.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.sdk.UIContext;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.Map;

/**
 * This class is a proxy for marshalling calls <strong>TO</strong> Java <strong>FROM</strong> Javascript code for the {@link com.ts.mobile.sdk.DeviceManagementSessionServices} interface.
 */
public class JsToJavaProxyDeviceManagementSessionServices
        implements DeviceManagementSessionServices, JsMarshallingProxy {

    /**
     * The underlying Javascript proxy
     */
    private V8Object underlyingObject;

    /**
     * The associated Javascript runtime
     */
    private V8 runtime;

    /**
     * Trivial constructor.
     *
     * @param underlyingJsProxy a Javascript object
     */
    public JsToJavaProxyDeviceManagementSessionServices(V8Object underlyingJsProxy) {
        // twin() gives the proxy its own handle to the JavaScript object, independent of the
        // caller's handle, which the caller still has to release.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    /**
     * Get the underlying Javascript object.
     * The reference counter of the object is not augmented on call to this method, therefore no release call is necessary.
     *
     * @return the underlying Javascript object.
     */
    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> removeDevice(ManagedDevice param0, Map<String, Object> param1) {
        // The device goes through marshalInterfaceToJsValue and the options map through
        // canonicalMapObjectToJsonValue. Both produce V8 values owned by this method, which is why
        // they are released after the call.
        V8Value param0_1 = MarshallingUtils.marshalInterfaceToJsValue(param0, runtime);
        V8Value param1_1 = MarshallingUtils.canonicalMapObjectToJsonValue(param1, runtime);
        // push returns the same array, so the arguments reach JavaScript in this order: the device
        // first, then the options map.
        V8Array parameters = new V8Array(runtime).push(param0_1).push(param1_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "removeDevice", parameters);
        // The argument array and the marshalled values are freed once the JavaScript call has
        // returned. The null checks skip release when marshalling produced no handle.
        parameters.release();
        if (param0_1 != null) param0_1.release();
        if (param1_1 != null) param1_1.release();
        // The future is returned before the promise settles, and the caller learns the outcome
        // only when accept or reject runs on it.
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        // The result is cast to V8Object because the listener is hooked onto the returned
        // JavaScript value; a non-object result fails the cast before any listener is attached.
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // A null fulfillment value completes the future with null, not false.
                Boolean paramAsBoolean = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                retPromise.complete(paramAsBoolean);
            }

            @Override
            public void reject(Object param) {
                // The rejection value is wrapped as an AuthenticationError, then its handle is
                // released, and only then is the future rejected.
                com.ts.mobile.sdk.AuthenticationError param_1 = MarshallingUtils.marshalJsValueToInterface((V8Object) param, com.ts.mobile.sdk.AuthenticationError.class);
                if (param != null) ((Releasable) param).release();
                retPromise.reject(param_1);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> identifyDevice(ManagedDevice param0, Map<String, Object> param1) {
        // Same marshalling, argument order and cleanup as removeDevice; only the JavaScript method
        // name differs.
        V8Value param0_1 = MarshallingUtils.marshalInterfaceToJsValue(param0, runtime);
        V8Value param1_1 = MarshallingUtils.canonicalMapObjectToJsonValue(param1, runtime);
        V8Array parameters = new V8Array(runtime).push(param0_1).push(param1_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "identifyDevice", parameters);
        parameters.release();
        if (param0_1 != null) param0_1.release();
        if (param1_1 != null) param1_1.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean paramAsBoolean = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                retPromise.complete(paramAsBoolean);
            }

            @Override
            public void reject(Object param) {
                com.ts.mobile.sdk.AuthenticationError param_1 = MarshallingUtils.marshalJsValueToInterface((V8Object) param, com.ts.mobile.sdk.AuthenticationError.class);
                if (param != null) ((Releasable) param).release();
                retPromise.reject(param_1);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> renameDevice(ManagedDevice param0, String param1, Map<String, Object> param2) {
        V8Value param0_1 = MarshallingUtils.marshalInterfaceToJsValue(param0, runtime);
        V8Value param2_1 = MarshallingUtils.canonicalMapObjectToJsonValue(param2, runtime);
        // The new name is pushed as a plain Java String, so unlike the device and the map it
        // leaves no handle to release.
        V8Array parameters = new V8Array(runtime).push(param0_1).push(param1).push(param2_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "renameDevice", parameters);
        parameters.release();
        if (param0_1 != null) param0_1.release();
        if (param2_1 != null) param2_1.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean paramAsBoolean = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                retPromise.complete(paramAsBoolean);
            }

            @Override
            public void reject(Object param) {
                com.ts.mobile.sdk.AuthenticationError param_1 = MarshallingUtils.marshalJsValueToInterface((V8Object) param, com.ts.mobile.sdk.AuthenticationError.class);
                if (param != null) ((Releasable) param).release();
                retPromise.reject(param_1);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> requestRefreshDevices() {
        // With no arguments, only the empty argument array must be released before the promise is
        // hooked.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "requestRefreshDevices", parameters);
        parameters.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean paramAsBoolean = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                retPromise.complete(paramAsBoolean);
            }

            @Override
            public void reject(Object param) {
                com.ts.mobile.sdk.AuthenticationError param_1 = MarshallingUtils.marshalJsValueToInterface((V8Object) param, com.ts.mobile.sdk.AuthenticationError.class);
                if (param != null) ((Releasable) param).release();
                retPromise.reject(param_1);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> removeCurrentDeviceAndFinishSession(Map<String, Object> param0) {
        // Only the options map is marshalled, so it is the single handle to release besides the
        // argument array.
        V8Value param0_1 = MarshallingUtils.canonicalMapObjectToJsonValue(param0, runtime);
        V8Array parameters = new V8Array(runtime).push(param0_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "removeCurrentDeviceAndFinishSession", parameters);
        parameters.release();
        if (param0_1 != null) param0_1.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                Boolean paramAsBoolean = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
                retPromise.complete(paramAsBoolean);
            }

            @Override
            public void reject(Object param) {
                com.ts.mobile.sdk.AuthenticationError param_1 = MarshallingUtils.marshalJsValueToInterface((V8Object) param, com.ts.mobile.sdk.AuthenticationError.class);
                if (param != null) ((Releasable) param).release();
                retPromise.reject(param_1);
            }
        });
        return retPromise;
    }

    @Override
    public void finishSession() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "finishSession", parameters);
        parameters.release();
        // The return value is not used. It is released only when it is a handle, since a primitive
        // result needs no release.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public UIContext getUiContext() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUiContext", parameters);
        parameters.release();
        // The returned object is wrapped as a UIContext before its handle is released, and a null
        // result skips the release.
        com.ts.mobile.sdk.UIContext _internalResultInterface = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, com.ts.mobile.sdk.UIContext.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultInterface;
    }
}
