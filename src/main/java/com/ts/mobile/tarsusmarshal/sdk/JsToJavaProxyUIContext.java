/*
 * Gives Java code the strings and styles supplied by a JavaScript UI context. String results come
 * back as Java strings, with JS null turned into Java null. String lists are sent as JS arrays,
 * and a style comes back as a UIStyle converted from the returned JS object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.UIContext;
import com.ts.mobile.sdk.UIStyle;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.List;

/**
 * Java view of a JS UIContext object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyUIContext implements UIContext, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyUIContext(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getString(String resourceKey) {
        // The key is the only argument; the JS result must be a string or null, or the String cast
        // fails.
        V8Array parameters = new V8Array(runtime).push(resourceKey);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getString", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String formatString(String resourceKey, List<String> params) {
        // A null params list is sent as an empty JS array, so JS never receives null here; ["a",
        // "b"] becomes a two-element array in the same order.
        V8Array paramsJs = new V8Array(runtime);
        if (params != null) {
            for (String paramsJsItem : params) {
                paramsJs.push(paramsJsItem);
            }
        }
        // Argument order is the key first, then the array of format parameters.
        V8Array parameters = new V8Array(runtime).push(resourceKey).push(paramsJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "formatString", parameters);
        parameters.release();
        if (paramsJs != null) paramsJs.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public UIStyle getStyle(List<String> classNames) {
        V8Array classNamesJs = new V8Array(runtime);
        if (classNames != null) {
            for (String classNamesJsItem : classNames) {
                classNamesJs.push(classNamesJsItem);
            }
        }
        V8Array parameters = new V8Array(runtime).push(classNamesJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getStyle", parameters);
        parameters.release();
        if (classNamesJs != null) classNamesJs.release();
        // The result is converted to UIStyle before the handle is released, because conversion
        // reads from it; the null check skips the release when no object came back.
        UIStyle result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, UIStyle.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
