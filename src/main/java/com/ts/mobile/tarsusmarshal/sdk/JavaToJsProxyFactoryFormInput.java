/*
 * Exposes a FormInput's JSON payload and its control request to JavaScript in a V8 runtime.
 * createPrototype puts a parent prototype and four V8Function accessors in a map and converts the
 * map into the prototype object. JSON data reaches JS as an object built by
 * MarshallingUtils.jsonToDictionary and comes back through dictionaryToJson. The control request
 * crosses as an enum ordinal in both directions.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryFormInput extends JavaToJsProxyFactory<FormInput> {

    @Override
    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        // The parent prototype for FormInput is fetched from MarshallingUtils, so lookups that
        // miss these functions continue there.
        map.put("__proto__", MarshallingUtils.getPrototypeForClass("FormInput", "com.ts.mobile.sdk", runtime));
        map.put("getJsonData", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<FormInput>() {
            public Object invokeOnJavaObject(FormInput javaObject, V8Array parameters) {
                // The JSONObject is converted by jsonToDictionary in the same runtime this
                // prototype belongs to.
                return MarshallingUtils.jsonToDictionary(javaObject.getJsonData(), runtime);
            }
        }));
        map.put("setJsonData", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<FormInput>() {
            public Object invokeOnJavaObject(FormInput javaObject, V8Array parameters) {
                org.json.JSONObject _param0;
                Object _v8param0 = parameters.get(0);
                // Unlike the other setters, this one has no isJsNull check. The argument is cast
                // straight to V8Object and copied back into a JSONObject.
                _param0 = MarshallingUtils.dictionaryToJson((com.eclipsesource.v8.V8Object) _v8param0);

                javaObject.setJsonData(_param0);

                // The argument handle is released only after setJsonData has the converted
                // JSONObject.
                if (_v8param0 != null) {
                    ((Releasable) _v8param0).release();
                }
                return 0;
            }
        }));
        map.put("getControlRequest", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FormInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FormInput javaObject, V8Array parameters) {
                com.ts.mobile.sdk.FormControlRequest _returnValue = javaObject.getControlRequest();
                // FormControlRequest travels to JS as its ordinal. A null value goes as null.
                return _returnValue == null ? null : _returnValue.ordinal();
            }
        }));
        map.put("setControlRequest", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FormInput>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FormInput javaObject, V8Array parameters) {
                com.ts.mobile.sdk.FormControlRequest _param0;
                Object _v8param0 = parameters.get(0);
                // A JS number is unboxed by the (int) cast, which needs an Integer, and resolved
                // by FormControlRequest.valueOf(int); a value that isJsNull flags yields Java
                // null.
                _param0 = MarshallingUtils.isJsNull(_v8param0) ? null : com.ts.mobile.sdk.FormControlRequest.valueOf((int) _v8param0);

                javaObject.setControlRequest(_param0);

                return 0;
            }
        }));
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
