/*
 * Exposes five read-only accessors of a MobileApprovePushRequestPayload to JS: body, source,
 * userId, ticket and title. The JS names are the Java accessor names, with no get prefix. There
 * are no setters, so JS can read the payload through this prototype but not change it. Each value
 * is returned without MarshallingUtils conversion, so it must be a type a V8Function result
 * accepts as is.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for MobileApprovePushRequestPayload objects: each function calls the Java
 * method of the same name.
 */
public class JavaToJsProxyFactoryMobileApprovePushRequestPayload extends JavaToJsProxyFactory<MobileApprovePushRequestPayload> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Five entries, one for each accessor, and none of them takes arguments.
        Map<String, Object> methods = new HashMap<>();
        methods.put("body", new V8Function(runtime, new JavaToJsProxyCallback<MobileApprovePushRequestPayload>() {
            @Override
            public Object invokeOnJavaObject(MobileApprovePushRequestPayload javaObject, V8Array args) {
                // Any JS arguments are ignored; the Java value is returned unconverted.
                return javaObject.body();
            }
        }));
        methods.put("source", new V8Function(runtime, new JavaToJsProxyCallback<MobileApprovePushRequestPayload>() {
            @Override
            public Object invokeOnJavaObject(MobileApprovePushRequestPayload javaObject, V8Array args) {
                // Returned as the accessor produces it.
                return javaObject.source();
            }
        }));
        methods.put("userId", new V8Function(runtime, new JavaToJsProxyCallback<MobileApprovePushRequestPayload>() {
            @Override
            public Object invokeOnJavaObject(MobileApprovePushRequestPayload javaObject, V8Array args) {
                // Returned as the accessor produces it.
                return javaObject.userId();
            }
        }));
        methods.put("ticket", new V8Function(runtime, new JavaToJsProxyCallback<MobileApprovePushRequestPayload>() {
            @Override
            public Object invokeOnJavaObject(MobileApprovePushRequestPayload javaObject, V8Array args) {
                // Returned as the accessor produces it.
                return javaObject.ticket();
            }
        }));
        methods.put("title", new V8Function(runtime, new JavaToJsProxyCallback<MobileApprovePushRequestPayload>() {
            @Override
            public Object invokeOnJavaObject(MobileApprovePushRequestPayload javaObject, V8Array args) {
                // Returned as the accessor produces it.
                return javaObject.title();
            }
        }));

        // The five-entry map becomes the prototype object.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
