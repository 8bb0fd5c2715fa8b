/*
 * Builds the JS prototype for a Java ScanQrSession, letting a script start and end a session and
 * ask for a scan answer. startSession converts its two JS objects into Java values and releases
 * their handles after the call. getScanQrResponse returns a JS promise that a listener on the Java
 * future later resolves with the marshalled answer. No __proto__ entry is added here, unlike most
 * factories in this package.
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
import com.ts.mobile.sdk.QrCodeFormat;
import com.ts.mobile.sdk.ScanQrCodeInput;
import com.ts.mobile.sdk.ScanQrSession;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryScanQrSession extends JavaToJsProxyFactory<ScanQrSession> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<ScanQrSession>() {
            @Override
            public Object invokeOnJavaObject(ScanQrSession javaObject, V8Array args) {
                Object firstArg = args.get(0);
                Object secondArg = args.get(1);
                // Both arguments are converted before startSession runs: the first as a generic
                // map through canonicalMapJsValueToObject, and the second into a PolicyAction.
                javaObject.startSession(
                    MarshallingUtils.canonicalMapJsValueToObject((V8Object)firstArg),
                    MarshallingUtils.marshalJsValueToInterface((V8Object)secondArg, PolicyAction.class)
                );
                // The two handles from args.get are released only after the call, each only when
                // present, so the conversions never read a freed object.
                if (firstArg != null) {
                    ((Releasable)firstArg).release();
                }
                if (secondArg != null) {
                    ((Releasable)secondArg).release();
                }
                return 0;
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<ScanQrSession>() {
            @Override
            public Object invokeOnJavaObject(ScanQrSession javaObject, V8Array args) {
                // endSession takes no arguments, and any passed from JS are ignored.
                javaObject.endSession();
                return 0;
            }
        }));
        methods.put("getScanQrResponse", new V8Function(runtime, new JavaToJsProxyCallback<ScanQrSession>() {
            @Override
            public Object invokeOnJavaObject(ScanQrSession javaObject, V8Array args) {
                Object firstArg = args.get(0);
                Object secondArg = args.get(1);
                // The promise is created before the Java call, so the listener below can capture
                // it and settle it whenever the future completes.
                JsPromise retPromise = new JsPromise(runtime);
                // The first argument becomes a String and the second a QrCodeFormat through
                // valueOf; JS null for either passes a Java null.
                javaObject.getScanQrResponse(
                    MarshallingUtils.isJsNull(firstArg) ? null : (String)firstArg,
                    MarshallingUtils.isJsNull(secondArg) ? null : QrCodeFormat.valueOf((Integer)secondArg)
                ).addListener(new ObservableFuture.Listener<InputOrControlResponse<ScanQrCodeInput>, Void>() {
                    @Override
                    public void onComplete(InputOrControlResponse<ScanQrCodeInput> result) {
                        // The result is marshalled into a new V8 value that accept hands to the
                        // promise. The temporary handle is released only after accept returns, so
                        // it is not freed while accept is using it.
                        final V8Value resultV8ValueTmp =
                            MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(resultV8ValueTmp);
                        if (resultV8ValueTmp != null) {
                            resultV8ValueTmp.release();
                        }
                    }

                    @Override
                    public void onReject(Void error) { }
                });
                // The script receives the promise's V8 object as the call's return value and
                // awaits the answer through it.
                return retPromise.getV8Object();
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
