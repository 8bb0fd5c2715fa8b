/*
 * Read-only Java view of a JS authentication result: the token, device id and data getters each
 * call the JS method of the same name with no arguments and convert what comes back. Strings pass
 * through with JS null mapped to Java null. The data object is turned into a JSONObject before its
 * V8 handle is released.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import org.json.JSONObject;

/**
 * Java view of a JS AuthenticationResult object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyAuthenticationResult implements AuthenticationResult, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyAuthenticationResult(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getToken() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getToken", parameters);
        parameters.release();
        // A JS string arrives as a Java String and needs no release; null in JS becomes null here,
        // and any other type fails the cast.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getDeviceId() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDeviceId", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public JSONObject getData() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getData", parameters);
        parameters.release();
        JSONObject result = MarshallingUtils.dictionaryToJson((V8Object) _internalResult);
        // The returned object is freed only after dictionaryToJson has read it.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
