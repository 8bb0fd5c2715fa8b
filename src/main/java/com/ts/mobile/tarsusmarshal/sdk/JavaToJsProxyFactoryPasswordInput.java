/*
 * Exposes a PasswordInput's password to JS as a getter and setter pair. The getter returns the
 * Java value unconverted. The setter accepts a JS string, or clears the password when isJsNull
 * accepts the argument.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for PasswordInput objects: each function calls the Java method of the
 * same name.
 */
public class JavaToJsProxyFactoryPasswordInput extends JavaToJsProxyFactory<PasswordInput> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getPassword", new V8Function(runtime, new JavaToJsProxyCallback<PasswordInput>() {
            @Override
            public Object invokeOnJavaObject(PasswordInput javaObject, V8Array args) {
                // No conversion is applied, so JS receives the Java value directly.
                return javaObject.getPassword();
            }
        }));
        methods.put("setPassword", new V8Function(runtime, new JavaToJsProxyCallback<PasswordInput>() {
            @Override
            public Object invokeOnJavaObject(PasswordInput javaObject, V8Array args) {
                Object passwordJs = args.get(0);
                // A value that isJsNull accepts becomes a Java null. Any other non-string argument
                // fails the String cast with ClassCastException. A string argument is a primitive,
                // so there is nothing to release.
                javaObject.setPassword(MarshallingUtils.isJsNull(passwordJs) ? null : (String) passwordJs);
                // The JS call yields 0.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
