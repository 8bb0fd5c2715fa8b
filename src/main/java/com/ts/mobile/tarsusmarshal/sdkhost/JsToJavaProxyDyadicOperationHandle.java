package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdkhost.DyadicOperationHandle;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;

/**
 * DyadicOperationHandle has no members: this only holds the JS object, so that it can go back to JS
 * as itself.
 */
public class JsToJavaProxyDyadicOperationHandle implements DyadicOperationHandle, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyDyadicOperationHandle(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
}
