/*
 * Exposes a FingerprintInput Java object to JavaScript in a V8 runtime through a prototype of
 * accessor functions. createPrototype maps each accessor name to a V8Function whose
 * JavaToJsProxyCallback calls the matching getter or setter on the Java object. The callback
 * converts the arguments and returns the result, and the finished map becomes the prototype
 * V8Object. The three text fields pass as strings and the fallback control request type as an enum
 * ordinal. None of these arguments is a V8Object, so no handle is released after a call.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryFingerprintInput extends JavaToJsProxyFactory<FingerprintInput> {

    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        // This is the parent prototype for FingerprintInput from MarshallingUtils; names not
        // defined in this map resolve through it.
        map.put("__proto__", MarshallingUtils.getPrototypeForClass("FingerprintInput", "com.ts.mobile.sdk", runtime));
        map.put("getPrompt", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<FingerprintInput>() {
            public Object invokeOnJavaObject(FingerprintInput javaObject, V8Array parameters) {
                return javaObject.getPrompt();
            }
        }));
        map.put("setPrompt", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                String _param0;
                Object _v8param0 = parameters.get(0);
                // A value that isJsNull flags clears the prompt to Java null; any other argument
                // must already be a Java String, or the cast throws.
                _param0 = (String) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setPrompt(_param0);

                return 0;
            }
        }));
        map.put("getCancelButtonTitle", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                return javaObject.getCancelButtonTitle();
            }
        }));
        map.put("setCancelButtonTitle", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                String _param0;
                Object _v8param0 = parameters.get(0);
                // The same null-or-String conversion as setPrompt; the setter receives null rather
                // than an empty string when JS passes null.
                _param0 = (String) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setCancelButtonTitle(_param0);

                return 0;
            }
        }));
        map.put("getFallbackButtonTitle", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                return javaObject.getFallbackButtonTitle();
            }
        }));
        map.put("setFallbackButtonTitle", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                String _param0;
                Object _v8param0 = parameters.get(0);
                // The same null-or-String conversion as setPrompt.
                _param0 = (String) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setFallbackButtonTitle(_param0);

                return 0;
            }
        }));
        map.put("getFallbackControlRequestType", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                com.ts.mobile.sdk.ControlRequestType _returnValue = javaObject.getFallbackControlRequestType();
                // The enum goes to JS as its ordinal number, so the order of the
                // ControlRequestType constants is part of the contract with scripts.
                return _returnValue.ordinal();

            }
        }));
        map.put("setFallbackControlRequestType", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintInput javaObject, V8Array parameters) {
                com.ts.mobile.sdk.ControlRequestType _param0;
                Object _v8param0 = parameters.get(0);
                // The inverse of the getter: the (int) cast unboxes the argument and requires an
                // Integer, and the number is resolved by ControlRequestType.valueOf(int); a JS
                // null becomes Java null without calling valueOf.
                _param0 = MarshallingUtils.isJsNull(_v8param0) ? null : com.ts.mobile.sdk.ControlRequestType.valueOf((int) _v8param0);

                javaObject.setFallbackControlRequestType(_param0);

                return 0;
            }
        }));
        // The map's entries, the parent prototype and the six functions, become the properties of
        // the returned JS object.
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
