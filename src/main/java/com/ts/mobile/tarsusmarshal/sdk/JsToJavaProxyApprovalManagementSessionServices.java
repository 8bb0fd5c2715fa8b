/*
 * Lets Java code call a JavaScript ApprovalManagementSessionServices object through the Java
 * interface. Each method marshals its Java arguments into V8 values and calls the JS method of the
 * same name through executeRaisingJSFunction, then releases the argument handles. approve and deny
 * treat the JS return value as a promise and turn it into a PromiseFuture. That future completes
 * on accept and is rejected with an AuthenticationError on reject, while finishSession discards
 * its result.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.Map;

/**
 * Java view of a JS ApprovalManagementSessionServices object: each method calls the JS method of
 * the same name.
 */
public class JsToJavaProxyApprovalManagementSessionServices implements ApprovalManagementSessionServices, JsMarshallingProxy {
    /**
     * The proxy's own twin handle, used as the target of every JS call and returned by
     * getUnderlyingJsObject.
     */
    private V8Object underlyingObject;
    /**
     * Runtime of the wrapped object, used to build argument arrays and marshal values.
     */
    private V8 runtime;

    public JsToJavaProxyApprovalManagementSessionServices(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public PromiseFuture<AuthenticationResult, AuthenticationError> approve(ManagedMobileApproval approval, Map<String, Object> clientContext) {
        V8Value approvalJs = MarshallingUtils.marshalInterfaceToJsValue(approval, runtime);
        // Both arguments exist as JS values before the parameter array is built, and are released
        // only after the call returns.
        V8Value clientContextJs = MarshallingUtils.canonicalMapObjectToJsonValue(clientContext, runtime);
        V8Array parameters = new V8Array(runtime).push(approvalJs).push(clientContextJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "approve", parameters);
        // The array and argument handles are released once the call returns, while the returned
        // promise is kept for the listener below.
        parameters.release();
        if (approvalJs != null) approvalJs.release();
        if (clientContextJs != null) clientContextJs.release();
        PromiseFuture<AuthenticationResult, AuthenticationError> retPromise = new PromiseFuture<>();
        // The JS result is treated as a promise, and the returned PromiseFuture stays pending
        // until JS settles it.
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // The settled value is wrapped as an AuthenticationResult before param is
                // released, and only then is the Java future completed.
                AuthenticationResult value = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationResult.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.complete(value);
            }

            @Override
            public void reject(Object param) {
                // A rejection is wrapped as an AuthenticationError and the JS handle is released,
                // then the future is rejected with the Java error.
                AuthenticationError error = MarshallingUtils.marshalJsValueToInterface((V8Object) param, AuthenticationError.class);
                if (param instanceof Releasable) ((Releasable) param).release();
                retPromise.reject(error);
            }
        });
        return retPromise;
    }

    @Override
    public PromiseFuture<Boolean, AuthenticationError> deny(ManagedMobileApproval approval) {
        V8Value approvalJs = MarshallingUtils.marshalInterfaceToJsValue(approval, runtime);
        V8Array parameters = new V8Array(runtime).push(approvalJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "deny", parameters);
        parameters.release();
        if (approvalJs != null) approvalJs.release();
        PromiseFuture<Boolean, AuthenticationError> retPromise = new PromiseFuture<>();
        MarshallingUtils.hookPromiseListener((V8Object) _internalResult, new JsPromiseListener() {
            @Override
            public void accept(Object param) {
                // A JS boolean arrives as a Java Boolean and JS null as null; neither is
                // Releasable, so the release below skips them.
                Boolean value = MarshallingUtils.isJsNull(param) ? null : (Boolean) param;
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
    public void finishSession() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "finishSession", parameters);
        parameters.release();
        // Whatever JS returns is dropped, and it is released if it is a V8 handle.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
