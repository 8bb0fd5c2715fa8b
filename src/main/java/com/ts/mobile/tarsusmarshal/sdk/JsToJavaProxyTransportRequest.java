/*
 * Wraps a JS request object from a J2V8 runtime as a TransportRequest. Each string property
 * follows one pattern: build the arguments in the object's runtime, call the same-named JS method,
 * release the arguments, and map a JS null to a Java null. Headers cross the boundary element by
 * element. Reading wraps each JS element as a TransportHeader through MarshallingUtils. Writing
 * converts each Java header into a JS value and collects them into a fresh JS array. Every
 * temporary handle made along the way is released before the method returns.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Java view of a JS TransportRequest object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTransportRequest extends TransportRequest implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTransportRequest(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getUrl() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUrl", parameters);
        parameters.release();
        // The result is cast straight to String, so a non-null, non-string result from JS throws a
        // ClassCastException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setUrl(String url) {
        V8Array parameters = new V8Array(runtime).push(url);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setUrl", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getMethod() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getMethod", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setMethod(String method) {
        V8Array parameters = new V8Array(runtime).push(method);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setMethod", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getBodyJson() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getBodyJson", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setBodyJson(String bodyJson) {
        V8Array parameters = new V8Array(runtime).push(bodyJson);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setBodyJson", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public List<TransportHeader> getHeaders() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getHeaders", parameters);
        parameters.release();
        // A JS null result gives a Java null list, but an empty JS array gives an empty list. For
        // example, a two-element array gives a two-element list in the same order.
        List<TransportHeader> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<TransportHeader>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                // Each element is cast to V8Object before marshalling, so a non-object element
                // fails here.
                _internalResultList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResultItem, TransportHeader.class));
                // The element handle is freed right after marshalling. The TransportHeader built
                // from it must therefore keep its own reference, as the twin() in these proxies'
                // constructors does.
                if (_internalResultItem != null) ((Releasable) _internalResultItem).release();
            }
        }
        // The outer array handle is released only after every element has been read from it.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }

    @Override
    public void setHeaders(List<TransportHeader> headers) {
        V8Array headersJs = new V8Array(runtime);
        // A null list is not passed on as null: JS then receives an empty array.
        if (headers != null) {
            for (TransportHeader headersJsItem : headers) {
                V8Value headersJsItemJs = MarshallingUtils.marshalInterfaceToJsValue(headersJsItem, runtime);
                headersJs.push(headersJsItemJs);
                // Once the value has been pushed, the JS array holds it, so the Java-side handle
                // can be freed straight away.
                if (headersJsItemJs != null) headersJsItemJs.release();
            }
        }
        V8Array parameters = new V8Array(runtime).push(headersJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setHeaders", parameters);
        parameters.release();
        // Releasing parameters does not free this separate handle for the header array, so it is
        // released as well.
        if (headersJs != null) headersJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
