/*
 * Exposes a ControlRequest's request type to JS as an integer. The getter returns the enum
 * constant's ordinal. The setter turns a JS integer back into a ControlRequestType with valueOf,
 * or into null when isJsNull accepts the argument.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for ControlRequest objects: each function calls the Java method of the
 * same name.
 */
public class JavaToJsProxyFactoryControlRequest extends JavaToJsProxyFactory<ControlRequest> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getRequestType", new V8Function(runtime, new JavaToJsProxyCallback<ControlRequest>() {
            @Override
            public Object invokeOnJavaObject(ControlRequest javaObject, V8Array args) {
                ControlRequestType result = javaObject.getRequestType();
                // A constant declared first maps to 0 and the fourth to 3. A null type is returned
                // as null instead of throwing.
                return result == null ? null : result.ordinal();
            }
        }));
        methods.put("setRequestType", new V8Function(runtime, new JavaToJsProxyCallback<ControlRequest>() {
            @Override
            public Object invokeOnJavaObject(ControlRequest javaObject, V8Array args) {
                Object requestTypeJs = args.get(0);
                // The argument must arrive as an Integer for the cast to succeed; any other type
                // throws ClassCastException. valueOf receives the same kind of number the getter
                // returns.
                javaObject.setRequestType(MarshallingUtils.isJsNull(requestTypeJs) ? null : ControlRequestType.valueOf((Integer) requestTypeJs));
                // The JS call yields 0.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
