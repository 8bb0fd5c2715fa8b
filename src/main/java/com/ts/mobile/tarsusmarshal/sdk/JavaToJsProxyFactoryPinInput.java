/*
 * Exposes a PinInput's PIN to JS as a getter and setter pair. The getter returns the Java value
 * unconverted. The setter takes a JS string, or null when isJsNull accepts the argument.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for PinInput objects: each function calls the Java method of the same
 * name.
 */
public class JavaToJsProxyFactoryPinInput extends JavaToJsProxyFactory<PinInput> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getPin", new V8Function(runtime, new JavaToJsProxyCallback<PinInput>() {
            @Override
            public Object invokeOnJavaObject(PinInput javaObject, V8Array args) {
                // Returned without MarshallingUtils conversion.
                return javaObject.getPin();
            }
        }));
        methods.put("setPin", new V8Function(runtime, new JavaToJsProxyCallback<PinInput>() {
            @Override
            public Object invokeOnJavaObject(PinInput javaObject, V8Array args) {
                Object pinJs = args.get(0);
                // A value that isJsNull accepts becomes a Java null. Any other non-string argument
                // throws ClassCastException at the cast. Strings are primitives, so no release is
                // needed.
                javaObject.setPin(MarshallingUtils.isJsNull(pinJs) ? null : (String) pinJs);
                // The JS call yields 0.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
