package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.TotpGenerationSessionServices;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS TotpGenerationSessionServices object: each method calls the JS method of the
 * same name.
 */
public class JsToJavaProxyTotpGenerationSessionServices implements TotpGenerationSessionServices, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTotpGenerationSessionServices(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public void startCodeGeneration() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "startCodeGeneration", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public void finishSession() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "finishSession", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
