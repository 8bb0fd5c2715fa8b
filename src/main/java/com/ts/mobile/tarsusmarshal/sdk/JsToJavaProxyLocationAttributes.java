/*
 * Read-only Java view of a JS location with country, state and city, each getter calling the JS
 * method of the same name with no arguments. Each result is expected to be a string. A JS null
 * comes back as Java null, and any other type fails the String cast with ClassCastException.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.LocationAttributes;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS LocationAttributes object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyLocationAttributes implements LocationAttributes, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyLocationAttributes(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getCountry() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getCountry", parameters);
        // The empty argument array is released right after the call, so no handle outlives the
        // method.
        parameters.release();
        // Strings are not V8 handles, so nothing else needs releasing.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getState() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getState", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getCity() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getCity", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }
}
