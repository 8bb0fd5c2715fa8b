/*
 * Lets JavaScript read and overwrite the answer text of a SecurityQuestionAnswer through a getter
 * and setter pair. The getter returns the Java string directly; the setter reads the first JS
 * argument, maps JS null to Java null and otherwise casts it to String.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.SecurityQuestionAnswer;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for SecurityQuestionAnswer objects: each function calls the Java method
 * of the same name.
 */
public class JavaToJsProxyFactorySecurityQuestionAnswer extends JavaToJsProxyFactory<SecurityQuestionAnswer> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getAnswerText", new V8Function(runtime, new JavaToJsProxyCallback<SecurityQuestionAnswer>() {
            @Override
            public Object invokeOnJavaObject(SecurityQuestionAnswer javaObject, V8Array args) {
                return javaObject.getAnswerText();
            }
        }));
        methods.put("setAnswerText", new V8Function(runtime, new JavaToJsProxyCallback<SecurityQuestionAnswer>() {
            @Override
            public Object invokeOnJavaObject(SecurityQuestionAnswer javaObject, V8Array args) {
                Object answerTextJs = args.get(0);
                // A non-null argument that is not a JS string fails the String cast with a
                // ClassCastException rather than being converted.
                javaObject.setAnswerText(MarshallingUtils.isJsNull(answerTextJs) ? null : (String) answerTextJs);
                // A setter has no Java result, so a fixed 0 fills the callback's Object return.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
