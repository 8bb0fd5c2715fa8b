/*
 * Exposes a PlaceholderAuthSuccessResponse to JavaScript through a one-function prototype;
 * getPlaceholderToken ignores its JS arguments and returns the token read from the wrapped Java
 * object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.PlaceholderAuthSuccessResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for PlaceholderAuthSuccessResponse objects: getPlaceholderToken calls the Java method of the same name.
 */
public class JavaToJsProxyFactoryPlaceholderAuthSuccessResponse extends JavaToJsProxyFactory<PlaceholderAuthSuccessResponse> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getPlaceholderToken", new V8Function(runtime, new JavaToJsProxyCallback<PlaceholderAuthSuccessResponse>() {
            @Override
            public Object invokeOnJavaObject(PlaceholderAuthSuccessResponse javaObject, V8Array args) {
                // The token is returned with no MarshallingUtils call, so J2V8 converts it itself;
                // the interface values in the other factories need marshalling instead.
                return javaObject.getPlaceholderToken();
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
