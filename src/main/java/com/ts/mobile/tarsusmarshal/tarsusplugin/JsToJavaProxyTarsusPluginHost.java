/*
 * Gives a native plugin its host, backed by the script core's JS host object, with each call going
 * through the JS method of the same name. extend registers a Java extension under a named point by
 * handing it to JS as a JS value. getSdk wraps the returned JS object as a TransmitSDKXm, and
 * generateRandomHexString returns the JS string as it is.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.ExtensionPointInterface;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;

/**
 * Java view of the script core's plugin host, as a native plugin gets it: each method calls the JS
 * method of the same name.
 */
public class JsToJavaProxyTarsusPluginHost implements TarsusPluginHost, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTarsusPluginHost(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public void extend(String extensionPointName, ExtensionPointInterface extension) {
        // Converted before the array is built, since the array holds JS values; the converted
        // value is released after the call, together with the array.
        V8Value extensionJs = MarshallingUtils.marshalInterfaceToJsValue(extension, runtime);
        V8Array parameters = new V8Array(runtime).push(extensionPointName).push(extensionJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "extend", parameters);
        parameters.release();
        if (extensionJs != null) extensionJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public TransmitSDKXm getSdk() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSdk", parameters);
        parameters.release();
        // The wrapper is built before the handle is released, so the conversion still reads a live
        // object.
        TransmitSDKXm result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TransmitSDKXm.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public String generateRandomHexString(Integer sizeInNibbles) {
        // The size is given in nibbles of four bits each, that is, hex digits: 32 nibbles stand
        // for 16 bytes.
        V8Array parameters = new V8Array(runtime).push(sizeInNibbles);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "generateRandomHexString", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }
}
