/*
 * Exposes a Java UITotpGenerationSession to JavaScript through one prototype whose functions
 * forward JS calls to the Java session. startSession wraps the session services and policy action
 * as Java interfaces and converts the client context to a map. setMessage and setTotpCode pass
 * strings and numbers through, with JS null mapped to Java null. promiseChallengeInput bridges the
 * challenge future to a JsPromise, and only object arguments are released after a call.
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
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TotpChallengeInput;
import com.ts.mobile.sdk.TotpGenerationSessionServices;
import com.ts.mobile.sdk.UITotpGenerationSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for UITotpGenerationSession objects: each function calls the Java method
 * of the same name.
 */
public class JavaToJsProxyFactoryUITotpGenerationSession extends JavaToJsProxyFactory<UITotpGenerationSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UITotpGenerationSession>() {
            @Override
            public Object invokeOnJavaObject(UITotpGenerationSession javaObject, V8Array args) {
                // The arguments are session services, policy action and client context, in that
                // order, and all three are JS objects.
                Object sessionServicesJs = args.get(0);
                Object actionJs = args.get(1);
                Object clientContextJs = args.get(2);
                javaObject.startSession(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) sessionServicesJs, TotpGenerationSessionServices.class),
                        MarshallingUtils.marshalJsValueToInterface((V8Object) actionJs, PolicyAction.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs));
                // All three arguments are V8 objects, so each is released after the Java call;
                // missing ones skip the release.
                if (sessionServicesJs != null) ((Releasable) sessionServicesJs).release();
                if (actionJs != null) ((Releasable) actionJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                return 0;
            }
        }));
        methods.put("setMessage", new V8Function(runtime, new JavaToJsProxyCallback<UITotpGenerationSession>() {
            @Override
            public Object invokeOnJavaObject(UITotpGenerationSession javaObject, V8Array args) {
                Object messageJs = args.get(0);
                // A string is not a V8 handle, so there is nothing to release.
                javaObject.setMessage(MarshallingUtils.isJsNull(messageJs) ? null : (String) messageJs);
                return 0;
            }
        }));
        methods.put("setTotpCode", new V8Function(runtime, new JavaToJsProxyCallback<UITotpGenerationSession>() {
            @Override
            public Object invokeOnJavaObject(UITotpGenerationSession javaObject, V8Array args) {
                // The arguments are code, time to live in milliseconds and seconds remaining, in
                // that order.
                Object codeJs = args.get(0);
                Object ttlInMillisecondsJs = args.get(1);
                Object secondsRemainingJs = args.get(2);
                // Each argument maps JS null to Java null and is otherwise cast directly, so
                // numbers must arrive as Integer or the cast throws ClassCastException. For
                // example, ("123456", 30000, 12) passes the string and two Integers unchanged.
                javaObject.setTotpCode(
                        MarshallingUtils.isJsNull(codeJs) ? null : (String) codeJs,
                        MarshallingUtils.isJsNull(ttlInMillisecondsJs) ? null : (Integer) ttlInMillisecondsJs,
                        MarshallingUtils.isJsNull(secondsRemainingJs) ? null : (Integer) secondsRemainingJs);
                return 0;
            }
        }));
        methods.put("promiseChallengeInput", new V8Function(runtime, new JavaToJsProxyCallback<UITotpGenerationSession>() {
            @Override
            public Object invokeOnJavaObject(UITotpGenerationSession javaObject, V8Array args) {
                // Created before the call so the listener can capture it; JS receives its V8
                // object straight away.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.promiseChallengeInput().addListener(new ObservableFuture.Listener<InputOrControlResponse<TotpChallengeInput>, Void>() {
                    @Override
                    public void onComplete(InputOrControlResponse<TotpChallengeInput> result) {
                        // Marshals the challenge input response and resolves the JS promise with
                        // it, then releases the local handle unless it is null.
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        if (value != null) value.release();
                    }

                    // The rejection has no value and leaves the JS promise unsettled.
                    @Override
                    public void onReject(Void error) {
                    }
                });
                return retPromise.getV8Object();
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UITotpGenerationSession>() {
            @Override
            public Object invokeOnJavaObject(UITotpGenerationSession javaObject, V8Array args) {
                javaObject.endSession();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
