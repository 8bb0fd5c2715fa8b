/*
 * Builds the JS prototype that forwards calls to a Java UIAuthenticatorSessionOtp. Each map entry
 * pairs a JS function name with a callback that unpacks positional arguments, converts them with
 * MarshallingUtils and invokes the Java method. After the call, the callback releases the V8
 * handles it read. Input and error recovery are asynchronous: the callback returns a JsPromise at
 * once, and a listener on the Java ObservableFuture fulfils it later. The other methods return 0.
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
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.OtpFormat;
import com.ts.mobile.sdk.OtpInputOtpSubmission;
import com.ts.mobile.sdk.OtpTarget;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp;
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
 * Builds the JS prototype for UIAuthenticatorSessionOtp objects: each function calls the Java
 * method of the same name.
 */
public class JavaToJsProxyFactoryUIAuthenticatorSessionOtp extends JavaToJsProxyFactory<UIAuthenticatorSessionOtp> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Map keys are the JS function names that V8ObjectUtils copies onto the prototype.
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticatorSessionOtp>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticatorSessionOtp javaObject, V8Array args) {
                // Positions 0 to 3 hold description, mode, action and clientContext, in the order
                // the script passes them.
                Object descriptionJs = args.get(0);
                Object modeJs = args.get(1);
                Object actionJs = args.get(2);
                Object clientContextJs = args.get(3);
                // The numeric mode is looked up with valueOf, so a JS 2 becomes
                // AuthenticatorSessionMode.valueOf(2), while JS null maps to Java null.
                javaObject.startSession(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) descriptionJs, AuthenticatorDescription.class),
                        MarshallingUtils.isJsNull(modeJs) ? null : AuthenticatorSessionMode.valueOf((Integer) modeJs),
                        MarshallingUtils.marshalJsValueToInterface((V8Object) actionJs, PolicyAction.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs));
                // Object handles are released after startSession returns, so they remain usable
                // while being marshalled. The numeric mode has no handle to free.
                if (descriptionJs != null) ((Releasable) descriptionJs).release();
                if (actionJs != null) ((Releasable) actionJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                return 0;
            }
        }));
        methods.put("promiseInput", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticatorSessionOtp>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticatorSessionOtp javaObject, V8Array args) {
                // Created up front so the completion listener below can settle it.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.promiseInput().addListener(new ObservableFuture.Listener<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>>, Void>() {
                    @Override
                    public void onComplete(InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>> result) {
                        // The typed OTP input response is converted to a V8 value, given to the
                        // promise, and only then released.
                        V8Value value = MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                        retPromise.accept(value);
                        if (value != null) value.release();
                    }

                    @Override
                    public void onReject(Void error) {
                    }
                });
                // The promise is returned immediately and is fulfilled when the Java future
                // completes.
                return retPromise.getV8Object();
            }
        }));
        methods.put("promiseRecoveryForError", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticatorSessionOtp>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticatorSessionOtp javaObject, V8Array args) {
                Object errorJs = args.get(0);
                Object validRecoveriesJs = args.get(1);
                Object defaultRecoveryJs = args.get(2);
                // Builds a Java list from the JS array of recovery numbers. JS null gives null, []
                // gives an empty list, and [1, 0] gives valueOf(1), valueOf(0) in that order.
                List<AuthenticationErrorRecovery> validRecoveriesList = MarshallingUtils.isJsNull(validRecoveriesJs) ? null : new LinkedList<AuthenticationErrorRecovery>();
                if (validRecoveriesList != null) {
                    V8Array validRecoveriesArray = (V8Array) validRecoveriesJs;
                    for (int i = 0, length = validRecoveriesArray.length(); i < length; i++) {
                        Object validRecoveriesItem = validRecoveriesArray.get(i);
                        validRecoveriesList.add(MarshallingUtils.isJsNull(validRecoveriesItem) ? null : AuthenticationErrorRecovery.valueOf((Integer) validRecoveriesItem));
                        // Only Releasable items are released, because numeric items are plain
                        // boxed values.
                        if (validRecoveriesItem instanceof Releasable) ((Releasable) validRecoveriesItem).release();
                    }
                }
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject.promiseRecoveryForError(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) errorJs, AuthenticationError.class),
                        validRecoveriesList,
                        MarshallingUtils.isJsNull(defaultRecoveryJs) ? null : AuthenticationErrorRecovery.valueOf((Integer) defaultRecoveryJs)).addListener(new ObservableFuture.Listener<AuthenticationErrorRecovery, Void>() {
                    @Override
                    public void onComplete(AuthenticationErrorRecovery result) {
                        // The resolved recovery is sent back as its ordinal number, or as null
                        // when there is none.
                        retPromise.accept(result == null ? null : result.ordinal());
                    }

                    @Override
                    public void onReject(Void error) {
                    }
                });
                // The error and array handles are freed right after the call is placed, not when
                // the future completes.
                if (errorJs != null) ((Releasable) errorJs).release();
                if (validRecoveriesJs != null) ((Releasable) validRecoveriesJs).release();
                return retPromise.getV8Object();
            }
        }));
        methods.put("changeSessionModeToRegistrationAfterExpiration", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticatorSessionOtp>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticatorSessionOtp javaObject, V8Array args) {
                // No arguments are involved, so there are no handles to free.
                javaObject.changeSessionModeToRegistrationAfterExpiration();
                return 0;
            }
        }));
        methods.put("setGeneratedOtp", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticatorSessionOtp>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticatorSessionOtp javaObject, V8Array args) {
                Object formatJs = args.get(0);
                Object targetJs = args.get(1);
                // Both the format and the target are converted from JS objects to their Java
                // interfaces before setGeneratedOtp runs.
                javaObject.setGeneratedOtp(MarshallingUtils.marshalJsValueToInterface((V8Object) formatJs, OtpFormat.class),
                        MarshallingUtils.marshalJsValueToInterface((V8Object) targetJs, OtpTarget.class));
                // Released only after setGeneratedOtp returns, so the handles stay valid during
                // conversion.
                if (formatJs != null) ((Releasable) formatJs).release();
                if (targetJs != null) ((Releasable) targetJs).release();
                return 0;
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticatorSessionOtp>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticatorSessionOtp javaObject, V8Array args) {
                // Ends the Java session and reports 0 to JS.
                javaObject.endSession();
                return 0;
            }
        }));

        // The resulting V8Object holds one function property per map entry and serves as the
        // prototype.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
