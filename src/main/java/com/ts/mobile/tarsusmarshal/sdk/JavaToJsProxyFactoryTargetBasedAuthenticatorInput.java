/*
 * Exposes a TargetBasedAuthenticatorInput to JavaScript as two getter and setter pairs: the
 * selected target and the authenticator input. Getters marshal the Java interface value out
 * through MarshallingUtils; setters take the first JS argument, marshal it back to the base
 * interface (AuthenticatorTarget or InputResponseType) and cast it to the factory's type parameter
 * before storing it. Each setter releases its argument handle after the call and returns 0.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticatorTarget;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for TargetBasedAuthenticatorInput objects: each function calls the Java
 * method of the same name.
 */
public class JavaToJsProxyFactoryTargetBasedAuthenticatorInput<InputType extends InputResponseType, TargetType extends AuthenticatorTarget> extends JavaToJsProxyFactory<TargetBasedAuthenticatorInput<InputType, TargetType>> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getSelectedTarget", new V8Function(runtime, new JavaToJsProxyCallback<TargetBasedAuthenticatorInput<InputType, TargetType>>() {
            @Override
            public Object invokeOnJavaObject(TargetBasedAuthenticatorInput<InputType, TargetType> javaObject, V8Array args) {
                // Marshalled with the runtime captured by createPrototype, so the JS value belongs
                // to the prototype's runtime.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getSelectedTarget(), runtime);
            }
        }));
        methods.put("setSelectedTarget", new V8Function(runtime, new JavaToJsProxyCallback<TargetBasedAuthenticatorInput<InputType, TargetType>>() {
            @Override
            public Object invokeOnJavaObject(TargetBasedAuthenticatorInput<InputType, TargetType> javaObject, V8Array args) {
                Object selectedTargetJs = args.get(0);
                // Marshalling only knows the base AuthenticatorTarget interface; the cast to
                // TargetType is unchecked because generics are erased at run time.
                javaObject.setSelectedTarget((TargetType) MarshallingUtils.marshalJsValueToInterface((V8Object) selectedTargetJs, AuthenticatorTarget.class));
                // Released after setSelectedTarget returns, so the handle stays valid for the
                // whole marshalling call.
                if (selectedTargetJs != null) ((Releasable) selectedTargetJs).release();
                return 0;
            }
        }));
        methods.put("getAuthenticatorInput", new V8Function(runtime, new JavaToJsProxyCallback<TargetBasedAuthenticatorInput<InputType, TargetType>>() {
            @Override
            public Object invokeOnJavaObject(TargetBasedAuthenticatorInput<InputType, TargetType> javaObject, V8Array args) {
                // Same pattern as getSelectedTarget, applied to the authenticator input.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getAuthenticatorInput(), runtime);
            }
        }));
        methods.put("setAuthenticatorInput", new V8Function(runtime, new JavaToJsProxyCallback<TargetBasedAuthenticatorInput<InputType, TargetType>>() {
            @Override
            public Object invokeOnJavaObject(TargetBasedAuthenticatorInput<InputType, TargetType> javaObject, V8Array args) {
                Object authenticatorInputJs = args.get(0);
                // Mirrors setSelectedTarget: marshalled as InputResponseType, then cast unchecked
                // to InputType.
                javaObject.setAuthenticatorInput((InputType) MarshallingUtils.marshalJsValueToInterface((V8Object) authenticatorInputJs, InputResponseType.class));
                // The argument handle is released only once the Java setter has the marshalled
                // value.
                if (authenticatorInputJs != null) ((Releasable) authenticatorInputJs).release();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
