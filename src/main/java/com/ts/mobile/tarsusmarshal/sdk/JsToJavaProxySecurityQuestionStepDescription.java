/*
 * Exposes a JS security-question step to Java: its list of questions, how many answers it needs,
 * and its tag. Each getter calls the JS method of the same name with no arguments.
 * getSecurityQuestions converts a JS array element by element into SecurityQuestion objects, while
 * the other two getters cast the primitive result directly. A JS null result becomes a Java null
 * in all three getters.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionStepDescription;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Java view of a JS SecurityQuestionStepDescription object: each method calls the JS method of the
 * same name.
 */
public class JsToJavaProxySecurityQuestionStepDescription implements SecurityQuestionStepDescription, JsMarshallingProxy {
    /**
     * The proxy's own twin of the JS step object, and the target of every call.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxySecurityQuestionStepDescription(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public List<SecurityQuestion> getSecurityQuestions() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSecurityQuestions", parameters);
        parameters.release();
        // A JS null yields a null list rather than an empty one. An empty JS array yields an empty
        // LinkedList.
        List<SecurityQuestion> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<SecurityQuestion>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            // The length is read once. Each element is fetched as its own handle, converted, then
            // released, so a three-question array costs three get/release pairs before the array
            // itself is released.
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                _internalResultList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResultItem, SecurityQuestion.class));
                // Only non-null elements are released. A null element is still added to the list,
                // as whatever the marshaller makes of it.
                if (_internalResultItem != null) ((Releasable) _internalResultItem).release();
            }
        }
        // Released only after the loop, because every element was read through this array handle.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }

    @Override
    public Integer getMinAnswersNeeded() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getMinAnswersNeeded", parameters);
        parameters.release();
        // The JS number is cast straight to Integer. J2V8 returns whole numbers as Integer, so a
        // fractional value such as 1.5 would arrive as Double and fail the cast.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Integer) _internalResult;
    }

    @Override
    public String getStepTag() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getStepTag", parameters);
        parameters.release();
        // Any non-null JS value other than a string fails the String cast.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }
}
