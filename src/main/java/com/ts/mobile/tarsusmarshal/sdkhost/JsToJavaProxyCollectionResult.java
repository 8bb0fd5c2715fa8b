package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;

/**
 * CollectionResult has no members: this only holds the JS object, so that it can go back to JS as
 * itself.
 */
public class JsToJavaProxyCollectionResult implements CollectionResult, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyCollectionResult(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
}
