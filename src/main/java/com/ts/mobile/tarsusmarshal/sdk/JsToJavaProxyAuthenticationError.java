/*
 * Wraps a JS error object so Java code can read and change its code, message and data, with each
 * getter and setter forwarding to the JS method of the same name. Each call builds a fresh V8Array
 * of arguments in the stored runtime, hands it with the method name to
 * MarshallingUtils.executeRaisingJSFunction, and releases the array at once. Enum values cross as
 * integers and JSON crosses as a JS dictionary built for the call. Any V8 handle the call returns
 * is released before the method ends.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import org.json.JSONObject;

/**
 * Java view of a JS AuthenticationError object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyAuthenticationError extends AuthenticationError implements JsMarshallingProxy {
    /**
     * Handle owned by this proxy, made by twin(); it receives every forwarded call.
     */
    private V8Object underlyingObject;
    /**
     * Runtime of the wrapped object, so that arguments are created in the same runtime as the
     * object they are passed to.
     */
    private V8 runtime;

    public JsToJavaProxyAuthenticationError(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public AuthenticationErrorCode getErrorCode() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getErrorCode", parameters);
        // The argument array is only needed for the call itself, so it is released before the
        // result is read.
        parameters.release();
        // The JS value is expected to be an integer and goes to the enum's valueOf(Integer); a JS
        // null gives a Java null.
        return MarshallingUtils.isJsNull(_internalResult) ? null : AuthenticationErrorCode.valueOf((Integer) _internalResult);
    }

    @Override
    public void setErrorCode(AuthenticationErrorCode errorCode) {
        // The enum crosses as its ordinal, so a code declared third is sent as 2; a null code is
        // pushed as null.
        V8Array parameters = new V8Array(runtime).push((Object) (errorCode == null ? null : errorCode.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setErrorCode", parameters);
        parameters.release();
        // A setter ignores what JS returns, but a returned V8 handle must still be released;
        // strings, numbers and booleans are not Releasable and need nothing.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getMessage() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getMessage", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setMessage(String message) {
        V8Array parameters = new V8Array(runtime).push(message);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setMessage", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public JSONObject getData() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getData", parameters);
        parameters.release();
        // Conversion runs before the release below, because it reads the live handle.
        JSONObject result = MarshallingUtils.dictionaryToJson((V8Object) _internalResult);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public void setData(JSONObject data) {
        // The JSON is rebuilt as a JS dictionary in this runtime for just this call.
        V8Object dataJs = MarshallingUtils.jsonToDictionary(data, runtime);
        V8Array parameters = new V8Array(runtime).push(dataJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setData", parameters);
        parameters.release();
        // Pushing into the array does not free the Java handle, so the dictionary is released on
        // its own; the null check covers a conversion that produced no object.
        if (dataJs != null) dataJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
