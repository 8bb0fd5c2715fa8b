/*
 * Gives JavaScript read access to a SecurityQuestionAndAnswer through two getters, getQuestion and
 * getAnswer, each reading one part from the wrapped Java object. Both parts are interface values,
 * so both go through MarshallingUtils before returning to JS, and neither function reads its
 * arguments.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for SecurityQuestionAndAnswer objects: each function calls the Java
 * method of the same name.
 */
public class JavaToJsProxyFactorySecurityQuestionAndAnswer extends JavaToJsProxyFactory<SecurityQuestionAndAnswer> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getQuestion", new V8Function(runtime, new JavaToJsProxyCallback<SecurityQuestionAndAnswer>() {
            @Override
            public Object invokeOnJavaObject(SecurityQuestionAndAnswer javaObject, V8Array args) {
                // Marshalled against the runtime captured by createPrototype, so the returned JS
                // value belongs to the same V8 runtime as the prototype.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getQuestion(), runtime);
            }
        }));
        methods.put("getAnswer", new V8Function(runtime, new JavaToJsProxyCallback<SecurityQuestionAndAnswer>() {
            @Override
            public Object invokeOnJavaObject(SecurityQuestionAndAnswer javaObject, V8Array args) {
                // Same path as getQuestion, applied to the answer part.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getAnswer(), runtime);
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
