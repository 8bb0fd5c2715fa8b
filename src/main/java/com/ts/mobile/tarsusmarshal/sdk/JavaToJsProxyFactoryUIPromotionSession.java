/*
 * Exposes a Java UIPromotionSession to JavaScript through one prototype whose functions forward
 * each JS call to the Java session. startSession turns a JS array of authenticator descriptions
 * into a Java list and the client context into a map. promiseInput bridges the Java future to a
 * JsPromise, and endSession is a plain call. The V8 object handles that startSession reads are
 * released after the Java call.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.PromotionInput;
import com.ts.mobile.sdk.UIPromotionSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the JS prototype for UIPromotionSession objects: each function calls the Java method of
 * the same name.
 */
public class JavaToJsProxyFactoryUIPromotionSession extends JavaToJsProxyFactory<UIPromotionSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UIPromotionSession>() {
            @Override
            public Object invokeOnJavaObject(UIPromotionSession javaObject, V8Array args) {
                Object promotedAuthenticatorsJs = args.get(0);
                Object clientContextJs = args.get(1);
                // A JS null array gives a Java null list, while an empty JS array gives an empty
                // list. Each element is wrapped as an AuthenticatorDescription in order, so an
                // array of three descriptions gives a three-element list in the same order.
                List<AuthenticatorDescription> promotedAuthenticatorsList = MarshallingUtils.isJsNull(promotedAuthenticatorsJs) ? null : new LinkedList<AuthenticatorDescription>();
                if (promotedAuthenticatorsList != null) {
                    V8Array promotedAuthenticatorsArray = (V8Array) promotedAuthenticatorsJs;
                    for (int i = 0, length = promotedAuthenticatorsArray.length(); i < length; i++) {
                        Object promotedAuthenticatorsItem = promotedAuthenticatorsArray.get(i);
                        promotedAuthenticatorsList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) promotedAuthenticatorsItem, AuthenticatorDescription.class));
                        // Each element handle is released as soon as it has been wrapped; the
                        // outer array is released only after startSession below.
                        if (promotedAuthenticatorsItem != null) ((Releasable) promotedAuthenticatorsItem).release();
                    }
                }
                javaObject.startSession(
                        promotedAuthenticatorsList,
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs));
                // Released after the Java call, which received the marshalled list and map rather
                // than these handles.
                if (promotedAuthenticatorsJs != null) ((Releasable) promotedAuthenticatorsJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                return 0;
            }
        }));
        methods.put("promiseInput", new V8Function(runtime, new JavaToJsProxyCallback<UIPromotionSession>() {
            @Override
            public Object invokeOnJavaObject(UIPromotionSession javaObject, V8Array args) {
                // Created before the call so the listener can capture it; JS receives its V8
                // object at once and waits for the Java future.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.promiseInput().addListener(new ObservableFuture.Listener<PromotionInput, Void>() {
                    @Override
                    public void onComplete(PromotionInput result) {
                        // Marshals the promotion input and resolves the JS promise with it, then
                        // releases the local handle unless the result was null.
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        if (value != null) value.release();
                    }

                    // The rejection carries no value and settles nothing.
                    @Override
                    public void onReject(Void error) {
                    }
                });
                return retPromise.getV8Object();
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UIPromotionSession>() {
            @Override
            public Object invokeOnJavaObject(UIPromotionSession javaObject, V8Array args) {
                javaObject.endSession();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
