/*
 * Wraps a JS object that pairs a security question with its answer and exposes both halves as Java
 * SDK objects. Each getter calls the JS method of the same name with an empty argument array. It
 * marshals the returned JS object into the matching interface, then releases the argument array
 * and the returned handle.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswer;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS SecurityQuestionAndAnswer object: each method calls the JS method of the same
 * name.
 */
public class JsToJavaProxySecurityQuestionAndAnswer extends SecurityQuestionAndAnswer implements JsMarshallingProxy {
    /**
     * The proxy's own twin of the JS object. Every getter calls into it, and getUnderlyingJsObject
     * hands it back so the same JS object can return to JS.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxySecurityQuestionAndAnswer(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public SecurityQuestion getQuestion() {
        // The JS getter takes no arguments, but the call still needs an argument array, and that
        // array is a V8 handle that must be released.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getQuestion", parameters);
        parameters.release();
        // The result is converted while its handle is still live. Proxies like the ones in this
        // package twin the handle they are given, so releasing it on the next line does not break
        // them.
        SecurityQuestion result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, SecurityQuestion.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public SecurityQuestionAnswer getAnswer() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getAnswer", parameters);
        parameters.release();
        // Same convert-then-release order as getQuestion, giving a SecurityQuestionAnswer.
        SecurityQuestionAnswer result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, SecurityQuestionAnswer.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
