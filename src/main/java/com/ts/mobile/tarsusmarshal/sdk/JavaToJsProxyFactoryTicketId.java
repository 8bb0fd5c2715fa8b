/*
 * Builds a read-only JS prototype for a Java TicketId, with getters for its format and value and
 * no setters. No __proto__ entry is added, so the object keeps whatever prototype toV8Object gives
 * it.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TicketId;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryTicketId extends JavaToJsProxyFactory<TicketId> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        methods.put("getFormat", new V8Function(runtime, new JavaToJsProxyCallback<TicketId>() {
            @Override
            public Object invokeOnJavaObject(TicketId javaObject, V8Array args) {
                // The format is sent as its ordinal, so scripts see a number and the order of the
                // format's enum constants matters.
                return javaObject.getFormat().ordinal();
            }
        }));
        methods.put("getValue", new V8Function(runtime, new JavaToJsProxyCallback<TicketId>() {
            @Override
            public Object invokeOnJavaObject(TicketId javaObject, V8Array args) {
                return javaObject.getValue();
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
