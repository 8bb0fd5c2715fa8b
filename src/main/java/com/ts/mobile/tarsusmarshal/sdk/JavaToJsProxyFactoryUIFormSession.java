/*
 * Builds the JS prototype for a Java UIFormSession. startSession converts its context and action
 * arguments and then releases their handles. promiseFormInput returns a JsPromise that a listener
 * on the Java future fulfils with the marshalled FormInput. startSession and endSession return 0.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for UIFormSession objects: each function calls the Java method of the
 * same name.
 */
public class JavaToJsProxyFactoryUIFormSession extends JavaToJsProxyFactory<UIFormSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UIFormSession>() {
            @Override
            public Object invokeOnJavaObject(UIFormSession javaObject, V8Array args) {
                // This session takes clientContext first and action second, which is the reverse
                // of the authenticator sessions.
                Object clientContextJs = args.get(0);
                Object actionJs = args.get(1);
                javaObject.startSession(
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs),
                        MarshallingUtils.marshalJsValueToInterface((V8Object) actionJs, PolicyAction.class));
                // Handles are released after startSession returns, so they remain valid during
                // marshalling.
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                if (actionJs != null) ((Releasable) actionJs).release();
                return 0;
            }
        }));
        methods.put("promiseFormInput", new V8Function(runtime, new JavaToJsProxyCallback<UIFormSession>() {
            @Override
            public Object invokeOnJavaObject(UIFormSession javaObject, V8Array args) {
                // Created before the Java call so that the listener can settle it.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.promiseFormInput().addListener(new ObservableFuture.Listener<FormInput, Void>() {
                    @Override
                    public void onComplete(FormInput result) {
                        // The FormInput is converted to a V8 value, accepted by the promise, and
                        // then its handle is released.
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        if (value != null) value.release();
                    }

                    @Override
                    public void onReject(Void error) {
                    }
                });
                // JS gets the pending promise at once.
                return retPromise.getV8Object();
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UIFormSession>() {
            @Override
            public Object invokeOnJavaObject(UIFormSession javaObject, V8Array args) {
                // No arguments are read, so there are no handles to release.
                javaObject.endSession();
                return 0;
            }
        }));

        // The map of function names becomes the prototype V8Object.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
