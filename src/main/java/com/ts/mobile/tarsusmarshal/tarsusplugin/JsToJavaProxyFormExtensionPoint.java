package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;
import org.json.JSONObject;

/**
 * Java view of a JS FormExtensionPoint object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyFormExtensionPoint implements FormExtensionPoint, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyFormExtensionPoint(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public UIFormSession createFormSession(String formId, JSONObject payload) {
        V8Object payloadJs = MarshallingUtils.jsonToDictionary(payload, runtime);
        V8Array parameters = new V8Array(runtime).push(formId).push(payloadJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "createFormSession", parameters);
        parameters.release();
        if (payloadJs != null) payloadJs.release();
        UIFormSession result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, UIFormSession.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
