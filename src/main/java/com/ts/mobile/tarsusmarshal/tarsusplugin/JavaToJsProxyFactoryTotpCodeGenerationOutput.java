/*
 * Builds the JS prototype for a native TotpCodeGenerationOutput. A map from method name to
 * V8Function becomes a JS object, and its one function, getCode, returns the Java object's code to
 * the script.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusplugin.TotpCodeGenerationOutput;

import java.util.HashMap;
import java.util.Map;

/**
 * Prototype for TotpCodeGenerationOutput: getCode gives the generated code.
 */
public class JavaToJsProxyFactoryTotpCodeGenerationOutput extends JavaToJsProxyFactory<TotpCodeGenerationOutput> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getCode", new V8Function(runtime, new JavaToJsProxyCallback<TotpCodeGenerationOutput>() {
            @Override
            public Object invokeOnJavaObject(TotpCodeGenerationOutput javaObject, V8Array args) {
                // The string goes back to JS as it is, and no arguments are read.
                return javaObject.getCode();
            }
        }));
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
