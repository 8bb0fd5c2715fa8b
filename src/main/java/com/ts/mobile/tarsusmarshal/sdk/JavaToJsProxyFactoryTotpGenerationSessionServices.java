/*
 * Lets JavaScript drive a TotpGenerationSessionServices object: the two prototype functions
 * forward to startCodeGeneration and finishSession on the wrapped Java object, read no arguments,
 * and hand JS back 0 because neither Java call returns a value.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TotpGenerationSessionServices;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for TotpGenerationSessionServices objects: each function calls the Java
 * method of the same name.
 */
public class JavaToJsProxyFactoryTotpGenerationSessionServices extends JavaToJsProxyFactory<TotpGenerationSessionServices> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startCodeGeneration", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationSessionServices>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationSessionServices javaObject, V8Array args) {
                // Any rule on the order or repetition of startCodeGeneration and finishSession is
                // left to the Java object; the bridge forwards each call as it arrives.
                javaObject.startCodeGeneration();
                return 0;
            }
        }));
        methods.put("finishSession", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationSessionServices>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationSessionServices javaObject, V8Array args) {
                // Same shape as startCodeGeneration: no arguments read, no handles to release, 0
                // returned.
                javaObject.finishSession();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
