/*
 * Builds a JS prototype whose approve, deny and finishSession functions forward to a Java
 * ApprovalManagementSessionServices. Each entry is a V8Function wrapping a JavaToJsProxyCallback,
 * which receives the Java object and the JS argument array. createPrototype gathers these entries
 * in a name-to-function map and turns the map into a V8Object with V8ObjectUtils.toV8Object.
 * approve and deny marshal their JS arguments into Java values, call the Java method, and return a
 * JsPromise at once. An ObservableFuture listener later accepts or rejects that promise, and the
 * JS object arguments are released once the Java call has taken them.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for ApprovalManagementSessionServices objects: each function calls the
 * Java method of the same name.
 */
public class JavaToJsProxyFactoryApprovalManagementSessionServices extends JavaToJsProxyFactory<ApprovalManagementSessionServices> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Keys become the JS property names, so each key must match the name JS code calls.
        Map<String, Object> methods = new HashMap<>();
        methods.put("approve", new V8Function(runtime, new JavaToJsProxyCallback<ApprovalManagementSessionServices>() {
            @Override
            public Object invokeOnJavaObject(ApprovalManagementSessionServices javaObject, V8Array args) {
                // Argument 0 is the approval and argument 1 the client context. Both are cast to
                // V8Object, so a JS primitive in either slot throws ClassCastException before
                // approve runs.
                Object approvalJs = args.get(0);
                Object clientContextJs = args.get(1);
                // The promise is created before the Java call so that either listener method can
                // settle it, whenever the future completes.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.approve(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) approvalJs, ManagedMobileApproval.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs)).addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                    @Override
                    public void onComplete(AuthenticationResult result) {
                        // The Java result is marshalled into a JS value first. The local handle is
                        // released only after accept, because accept is its last use here.
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        if (value != null) value.release();
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        // Errors take the same path as results: marshal, reject, then release the
                        // local handle.
                        V8Value jsError = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        retPromise.reject(jsError);
                        if (jsError != null) jsError.release();
                    }
                });
                // These handles are released only after approve has returned, so marshalling has
                // already read them. The listeners never touch them. A missing argument comes back
                // as null and skips the release.
                if (approvalJs != null) ((Releasable) approvalJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                // JS gets the promise right away; it stays pending until onComplete or onReject
                // runs.
                return retPromise.getV8Object();
            }
        }));
        methods.put("deny", new V8Function(runtime, new JavaToJsProxyCallback<ApprovalManagementSessionServices>() {
            @Override
            public Object invokeOnJavaObject(ApprovalManagementSessionServices javaObject, V8Array args) {
                Object approvalJs = args.get(0);
                final JsPromise retPromise = new JsPromise(runtime);
                // deny takes only the approval, and its cast follows the same rule as in approve.
                javaObject.deny(MarshallingUtils.marshalJsValueToInterface((V8Object) approvalJs, ManagedMobileApproval.class)).addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
                    @Override
                    public void onComplete(Boolean result) {
                        // The Boolean goes to the promise without marshalling, so there is no
                        // handle to release.
                        retPromise.accept(result);
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsError = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        retPromise.reject(jsError);
                        if (jsError != null) jsError.release();
                    }
                });
                if (approvalJs != null) ((Releasable) approvalJs).release();
                return retPromise.getV8Object();
            }
        }));
        methods.put("finishSession", new V8Function(runtime, new JavaToJsProxyCallback<ApprovalManagementSessionServices>() {
            @Override
            public Object invokeOnJavaObject(ApprovalManagementSessionServices javaObject, V8Array args) {
                javaObject.finishSession();
                // finishSession gives no result; the JS call yields 0.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
