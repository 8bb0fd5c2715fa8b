/*
 * Java view of a JS response that holds either an input response or a control request, with a flag
 * telling which. Each method forwards to the JS method of the same name. Object values go out
 * through MarshallingUtils.marshalInterfaceToJsValue and come back through
 * marshalJsValueToInterface, while the flag comes back as a Boolean. The type parameter only
 * narrows the response type on the Java side; nothing here checks the JS object against it.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS InputOrControlResponse object: each method calls the JS method of the same
 * name.
 */
public class JsToJavaProxyInputOrControlResponse<ResponseType extends InputResponseType> extends InputOrControlResponse<ResponseType> implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyInputOrControlResponse(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public ResponseType getResponse() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getResponse", parameters);
        parameters.release();
        // The value is marshalled as a plain InputResponseType and then cast to ResponseType;
        // under erasure this cast checks nothing, so a mismatched subtype only fails with
        // ClassCastException where the caller uses it.
        ResponseType result = (ResponseType) MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, InputResponseType.class);
        // Released after marshalling, since conversion reads the live handle.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public void setResponse(ResponseType response) {
        // The Java response becomes a V8 value in this runtime, owned here and released after the
        // call.
        V8Value responseJs = MarshallingUtils.marshalInterfaceToJsValue(response, runtime);
        V8Array parameters = new V8Array(runtime).push(responseJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setResponse", parameters);
        parameters.release();
        // Released only when marshalling produced a value; a null here leaves nothing to free.
        if (responseJs != null) responseJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public ControlRequest getControlRequest() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getControlRequest", parameters);
        parameters.release();
        // Same marshal-then-release order as getResponse, with no cast beyond the class passed in.
        ControlRequest result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, ControlRequest.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public void setControlRequest(ControlRequest controlRequest) {
        // Converted as in setResponse; the V8 value is freed after the argument array.
        V8Value controlRequestJs = MarshallingUtils.marshalInterfaceToJsValue(controlRequest, runtime);
        V8Array parameters = new V8Array(runtime).push(controlRequestJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setControlRequest", parameters);
        parameters.release();
        if (controlRequestJs != null) controlRequestJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public Boolean isControlRequest() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "isControlRequest", parameters);
        parameters.release();
        // A JS boolean arrives as a Boolean and JS null gives null, so unboxing the result without
        // a check throws NullPointerException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }
}
