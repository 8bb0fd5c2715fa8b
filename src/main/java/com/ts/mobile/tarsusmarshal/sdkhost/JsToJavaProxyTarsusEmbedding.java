package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdkhost.TarsusEmbedding;
import com.ts.mobile.sdkhost.TarsusHost;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS TarsusEmbedding object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTarsusEmbedding implements TarsusEmbedding, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTarsusEmbedding(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public void setTarsusHost(TarsusHost host) {
        V8Value hostJs = MarshallingUtils.marshalInterfaceToJsValue(host, runtime);
        V8Array parameters = new V8Array(runtime).push(hostJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setTarsusHost", parameters);
        parameters.release();
        if (hostJs != null) hostJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
