/*
 * Exposes a Java UITicketWaitSession to JavaScript through one prototype of three forwarding
 * functions. startSession wraps the JS ticket id as a Java TicketId. promiseInput answers JS with
 * a JsPromise settled when the Java input future completes, and endSession simply forwards the
 * call.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.TicketId;
import com.ts.mobile.sdk.TicketWaitInput;
import com.ts.mobile.sdk.UITicketWaitSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for UITicketWaitSession objects: each function calls the Java method of
 * the same name.
 */
public class JavaToJsProxyFactoryUITicketWaitSession extends JavaToJsProxyFactory<UITicketWaitSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UITicketWaitSession>() {
            @Override
            public Object invokeOnJavaObject(UITicketWaitSession javaObject, V8Array args) {
                Object ticketIdJs = args.get(0);
                // The ticket id object is wrapped as a Java interface before the call, and its
                // handle is released after it; a null argument skips the release.
                javaObject.startSession(MarshallingUtils.marshalJsValueToInterface((V8Object) ticketIdJs, TicketId.class));
                if (ticketIdJs != null) ((Releasable) ticketIdJs).release();
                // The Java method is void, so JS receives 0.
                return 0;
            }
        }));
        methods.put("promiseInput", new V8Function(runtime, new JavaToJsProxyCallback<UITicketWaitSession>() {
            @Override
            public Object invokeOnJavaObject(UITicketWaitSession javaObject, V8Array args) {
                // Created first so the listener can capture it; JS gets the promise's V8 object
                // back immediately.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.promiseInput().addListener(new ObservableFuture.Listener<InputOrControlResponse<TicketWaitInput>, Void>() {
                    @Override
                    public void onComplete(InputOrControlResponse<TicketWaitInput> result) {
                        // The input-or-control response is marshalled and passed to the promise,
                        // then its local handle is released unless it was null.
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        if (value != null) value.release();
                    }

                    // The rejection carries no value and does not settle the JS promise.
                    @Override
                    public void onReject(Void error) {
                    }
                });
                return retPromise.getV8Object();
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UITicketWaitSession>() {
            @Override
            public Object invokeOnJavaObject(UITicketWaitSession javaObject, V8Array args) {
                javaObject.endSession();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
