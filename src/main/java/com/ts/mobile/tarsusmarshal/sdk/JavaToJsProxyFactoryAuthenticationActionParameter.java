package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationActionParameter;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * AuthenticationActionParameter has no members: the prototype is empty, and the JS object only
 * stands for the Java one.
 */
public class JavaToJsProxyFactoryAuthenticationActionParameter extends JavaToJsProxyFactory<AuthenticationActionParameter> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
