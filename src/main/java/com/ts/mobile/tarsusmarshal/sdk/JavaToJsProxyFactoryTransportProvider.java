/*
 * Exposes TransportProvider.sendRequest to JavaScript as a promise-returning function. The JS
 * request object is marshalled to a TransportRequest, the Java call returns an ObservableFuture,
 * and a listener settles a JsPromise: a TransportResponse resolves it and an AuthenticationError
 * rejects it, each marshalled to a JS value first. The promise object is returned to JS without
 * waiting for the future.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.TransportProvider;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.TransportResponse;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for TransportProvider objects: each function calls the Java method of the
 * same name.
 */
public class JavaToJsProxyFactoryTransportProvider extends JavaToJsProxyFactory<TransportProvider> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("sendRequest", new V8Function(runtime, new JavaToJsProxyCallback<TransportProvider>() {
            @Override
            public Object invokeOnJavaObject(TransportProvider javaObject, V8Array args) {
                Object requestJs = args.get(0);
                // Created before the Java call so that the listener, which may fire later, has a
                // promise to settle.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.sendRequest(MarshallingUtils.marshalJsValueToInterface((V8Object) requestJs, TransportRequest.class)).addListener(new ObservableFuture.Listener<TransportResponse, AuthenticationError>() {
                    @Override
                    public void onComplete(TransportResponse result) {
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        // The local handle is released only after accept has been given the value.
                        if (value != null) value.release();
                    }

                    @Override
                    public void onReject(AuthenticationError error) {
                        V8Value jsError = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                        retPromise.reject(jsError);
                        // The rejection path mirrors onComplete: marshal the error, reject with
                        // it, then release the local handle.
                        if (jsError != null) jsError.release();
                    }
                });
                // The request handle is released once sendRequest has the marshalled
                // TransportRequest; the listener does not use it.
                if (requestJs != null) ((Releasable) requestJs).release();
                // JS receives the promise's V8 object at once; it is settled later through the
                // listener above.
                return retPromise.getV8Object();
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
