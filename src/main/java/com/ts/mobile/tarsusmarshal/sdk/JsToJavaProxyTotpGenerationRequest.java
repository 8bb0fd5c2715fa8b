/*
 * Proxies a JS TOTP generation request whose fields are a user id, a user handle type, a challenge
 * and a generator name, each with a getter and a setter. Every accessor builds an argument array
 * on the wrapped object's runtime, calls the JS method of the same name, and releases the array
 * afterwards. Strings pass through unchanged. The handle type crosses as a number: its ordinal
 * when sent, and UserHandleType.valueOf when read. The JS side's numbering must therefore follow
 * the enum's declaration order for a set-then-get round trip to return the same constant.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.UserHandleType;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS TotpGenerationRequest object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTotpGenerationRequest implements TotpGenerationRequest, JsMarshallingProxy {
    /**
     * The proxy's own twin of the JS request. All eight accessors call into it.
     */
    private V8Object underlyingObject;
    /**
     * The runtime that owns the twin. Each argument array is created on it, so arguments live in
     * the same runtime as the object they are passed to.
     */
    private V8 runtime;

    public JsToJavaProxyTotpGenerationRequest(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getUserId() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUserId", parameters);
        parameters.release();
        // A JS null maps to a null id. Any other value must be a JS string or the cast fails.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setUserId(String userId) {
        V8Array parameters = new V8Array(runtime).push(userId);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setUserId", parameters);
        parameters.release();
        // The setter's return value is discarded; only a handle result needs releasing.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public UserHandleType getUserHandleType() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUserHandleType", parameters);
        parameters.release();
        // The JS number is cast to Integer and looked up through UserHandleType.valueOf. A JS null
        // skips the lookup and returns null.
        return MarshallingUtils.isJsNull(_internalResult) ? null : UserHandleType.valueOf((Integer) _internalResult);
    }

    @Override
    public void setUserHandleType(UserHandleType userHandleType) {
        // A null type is sent as null, otherwise as its ordinal, so the second declared constant
        // goes over as 1. The (Object) cast sends the boxed Integer through push(Object), which
        // also accepts the null case.
        V8Array parameters = new V8Array(runtime).push((Object) (userHandleType == null ? null : userHandleType.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setUserHandleType", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getChallenge() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getChallenge", parameters);
        parameters.release();
        // Same null-or-String conversion as getUserId.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setChallenge(String challenge) {
        // The challenge string is pushed as is. Any JS result is released unread.
        V8Array parameters = new V8Array(runtime).push(challenge);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setChallenge", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getGeneratorName() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getGeneratorName", parameters);
        parameters.release();
        // A JS null maps to null; otherwise the value must be a string.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setGeneratorName(String generatorName) {
        // The name is pushed directly, with the same release of the array and any handle result as
        // the other setters.
        V8Array parameters = new V8Array(runtime).push(generatorName);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setGeneratorName", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
