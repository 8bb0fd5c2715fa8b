/*
 * Builds the JavaScript prototype that lets scripts read and set the continue-processing flag of a
 * JsonDataProcessingResult. The map holds the parent prototype and a getter and setter V8Function.
 * Each function calls the Java object that its JavaToJsProxyCallback receives.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.JsonDataProcessingResult;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryJsonDataProcessingResult extends JavaToJsProxyFactory<JsonDataProcessingResult> {

    @Override
    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        // The parent prototype comes from MarshallingUtils for JsonDataProcessingResult.
        map.put("__proto__", MarshallingUtils.getPrototypeForClass("JsonDataProcessingResult", "com.ts.mobile.sdk", runtime));
        map.put("getContinueProcessing", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<JsonDataProcessingResult>() {
            public Object invokeOnJavaObject(JsonDataProcessingResult javaObject, V8Array parameters) {
                return javaObject.getContinueProcessing();
            }
        }));
        map.put("setContinueProcessing", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.JsonDataProcessingResult>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.JsonDataProcessingResult javaObject, V8Array parameters) {
                Boolean _param0;
                Object _v8param0 = parameters.get(0);
                // A value that isJsNull flags becomes Java null; anything else is cast to Boolean,
                // so a non-boolean argument throws ClassCastException.
                _param0 = (Boolean) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setContinueProcessing(_param0);

                // The setter reports 0 to JS.
                return 0;
            }
        }));
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
