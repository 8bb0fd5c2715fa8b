/*
 * Bridges the answer list of a SecurityQuestionAnswersInputResponse between Java and JavaScript.
 * getAnswers copies the Java list into a new V8Array, marshalling each SecurityQuestionAndAnswer;
 * setAnswers does the reverse, walking a JS array and marshalling each element back to the Java
 * interface before storing the list. Both directions release each per-item V8 handle once it has
 * been pushed or converted.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswersInputResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the JS prototype for SecurityQuestionAnswersInputResponse objects: each function calls the
 * Java method of the same name.
 */
public class JavaToJsProxyFactorySecurityQuestionAnswersInputResponse extends JavaToJsProxyFactory<SecurityQuestionAnswersInputResponse> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getAnswers", new V8Function(runtime, new JavaToJsProxyCallback<SecurityQuestionAnswersInputResponse>() {
            @Override
            public Object invokeOnJavaObject(SecurityQuestionAnswersInputResponse javaObject, V8Array args) {
                List<SecurityQuestionAndAnswer> result = javaObject.getAnswers();
                // The array is created even when the Java list is null, so JS always gets an
                // array: a null list and an empty list both come out as [].
                V8Array resultJs = new V8Array(runtime);
                if (result != null) {
                    for (SecurityQuestionAndAnswer resultJsItem : result) {
                        V8Value resultJsItemJs = MarshallingUtils.marshalInterfaceToJsValue(resultJsItem, runtime);
                        resultJs.push(resultJsItemJs);
                        // push stores the value inside the JS array, so the Java-side handle for
                        // the item can be released right away; skipping this leaves one native
                        // handle per element open.
                        if (resultJsItemJs != null) resultJsItemJs.release();
                    }
                }
                // Ownership of the new array handle passes to the callback's caller with the
                // return.
                return resultJs;
            }
        }));
        methods.put("setAnswers", new V8Function(runtime, new JavaToJsProxyCallback<SecurityQuestionAnswersInputResponse>() {
            @Override
            public Object invokeOnJavaObject(SecurityQuestionAnswersInputResponse javaObject, V8Array args) {
                Object answersJs = args.get(0);
                // JS null leaves answersList null, so setAnswers receives null rather than an
                // empty list; any other value must be a V8Array or the cast below throws.
                List<SecurityQuestionAndAnswer> answersList = MarshallingUtils.isJsNull(answersJs) ? null : new LinkedList<SecurityQuestionAndAnswer>();
                if (answersList != null) {
                    V8Array answersArray = (V8Array) answersJs;
                    for (int i = 0, length = answersArray.length(); i < length; i++) {
                        Object answersItem = answersArray.get(i);
                        // Each element must be a JS object for the V8Object cast; for example an
                        // array of two question and answer objects yields a two-item LinkedList in
                        // the same order.
                        answersList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) answersItem, SecurityQuestionAndAnswer.class));
                        // get(i) hands back a fresh handle for each element, released once that
                        // element has been marshalled.
                        if (answersItem != null) ((Releasable) answersItem).release();
                    }
                }
                javaObject.setAnswers(answersList);
                // The array handle from args.get(0) is released only after every element has been
                // read from it.
                if (answersJs != null) ((Releasable) answersJs).release();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
