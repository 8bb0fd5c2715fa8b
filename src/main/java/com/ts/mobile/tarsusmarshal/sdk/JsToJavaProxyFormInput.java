/*
 * Java view of a JS form input that carries JSON data and a form control request, each getter and
 * setter forwarding to the JS method of the same name. JSON goes out as a JS dictionary built per
 * call with MarshallingUtils.jsonToDictionary and comes back through dictionaryToJson. The control
 * request crosses as an integer. The V8 values each method creates or receives are released before
 * it returns.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.FormControlRequest;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import org.json.JSONObject;

/**
 * Java view of a JS FormInput object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyFormInput extends FormInput implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyFormInput(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public JSONObject getJsonData() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getJsonData", parameters);
        parameters.release();
        // Converted while the handle is live; the handle is released only afterwards.
        JSONObject result = MarshallingUtils.dictionaryToJson((V8Object) _internalResult);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public void setJsonData(JSONObject jsonData) {
        // A fresh dictionary in this runtime, owned by this method until it is released below.
        V8Object jsonDataJs = MarshallingUtils.jsonToDictionary(jsonData, runtime);
        V8Array parameters = new V8Array(runtime).push(jsonDataJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setJsonData", parameters);
        parameters.release();
        // Holding the value in the array does not free the Java handle, so it is released
        // separately once the call is done.
        if (jsonDataJs != null) jsonDataJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public FormControlRequest getControlRequest() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getControlRequest", parameters);
        parameters.release();
        // The integer from JS is mapped by FormControlRequest.valueOf(Integer); JS null maps to
        // null.
        return MarshallingUtils.isJsNull(_internalResult) ? null : FormControlRequest.valueOf((Integer) _internalResult);
    }

    @Override
    public void setControlRequest(FormControlRequest controlRequest) {
        // Sends the ordinal, for example 0 for the first declared constant, or null for a null
        // request.
        V8Array parameters = new V8Array(runtime).push((Object) (controlRequest == null ? null : controlRequest.ordinal()));
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setControlRequest", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
