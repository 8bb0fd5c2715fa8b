package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdkhost.CollectionResult;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import org.json.JSONObject;

/**
 * Java view of a JS CollectionResult object: toJSON calls the JS method of the same name.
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

    @Override
    public JSONObject toJSON() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "toJSON", parameters);
        parameters.release();
        JSONObject result = MarshallingUtils.dictionaryToJson((V8Object) _internalResult);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
