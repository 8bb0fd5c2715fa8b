/*
 * Gives JS a prototype whose toJSON calls into the Java CollectionResult behind the JS object and
 * converts the returned JSONObject to a JS value with jsonToDictionary. JSON.stringify calls
 * toJSON when an object has one, so stringifying the JS object yields the collected data.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for CollectionResult objects: toJSON gives the collected data as a plain
 * object.
 */
public class JavaToJsProxyFactoryCollectionResult extends JavaToJsProxyFactory<CollectionResult> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("toJSON", new V8Function(runtime, new JavaToJsProxyCallback<CollectionResult>() {
            @Override
            public Object invokeOnJavaObject(CollectionResult javaObject, V8Array parameters) {
                return MarshallingUtils.jsonToDictionary(javaObject.toJSON(), runtime);
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
