/*
 * Exposes a PlaceholderAuthFailureResponse to JavaScript through a one-function prototype:
 * getFailureError reads the error from the wrapped Java object and returns it as a JS value.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.PlaceholderAuthFailureResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for PlaceholderAuthFailureResponse objects: getFailureError gives the error as its JS object.
 */
public class JavaToJsProxyFactoryPlaceholderAuthFailureResponse extends JavaToJsProxyFactory<PlaceholderAuthFailureResponse> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getFailureError", new V8Function(runtime, new JavaToJsProxyCallback<PlaceholderAuthFailureResponse>() {
            @Override
            public Object invokeOnJavaObject(PlaceholderAuthFailureResponse javaObject, V8Array args) {
                // The error is an interface value, so it goes through
                // MarshallingUtils.marshalInterfaceToJsValue with the runtime captured by
                // createPrototype, not straight back to J2V8.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getFailureError(), runtime);
            }
        }));

        // V8ObjectUtils.toV8Object turns the name-to-function map into one V8Object, so each map
        // key becomes a property name visible to JS.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
