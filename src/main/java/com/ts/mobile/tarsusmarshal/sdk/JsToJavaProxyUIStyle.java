/*
 * Reads a style defined in JavaScript one property at a time, and each getter calls its JS
 * counterpart with no arguments. Plain values (image URL, mask flag, font name, size and bold
 * flag) are cast from the returned primitive, with JS null turned into Java null. The three
 * colours come back as JS objects, which are converted to TSColor and then released. Nothing is
 * cached, so each getter call reaches into JS again.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.TSColor;
import com.ts.mobile.sdk.UIStyle;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS UIStyle object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyUIStyle implements UIStyle, JsMarshallingProxy {
    /**
     * Handle owned by this proxy, returned as is by getUnderlyingJsObject; every getter calls
     * through it.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyUIStyle(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getImageUrl() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getImageUrl", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    /**
     * The JS value must be a boolean or null; anything else fails the Boolean cast.
     */
    @Override
    public Boolean getMaskInput() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getMaskInput", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public String getFontName() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFontName", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    /**
     * J2V8 returns a whole JS number in int range as an Integer, so 14 casts cleanly; a fractional
     * size such as 14.5 comes back as a Double and fails the cast.
     */
    @Override
    public Integer getFontSize() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFontSize", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Integer) _internalResult;
    }

    @Override
    public Boolean getFontBold() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFontBold", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    /**
     * The colour object is converted to TSColor before its handle is released, because conversion
     * reads from it; the null check leaves nothing to release when no object came back.
     */
    @Override
    public TSColor getTintColor() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getTintColor", parameters);
        parameters.release();
        TSColor result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TSColor.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    /**
     * Same conversion and release order as getTintColor.
     */
    @Override
    public TSColor getLineColor() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLineColor", parameters);
        parameters.release();
        TSColor result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TSColor.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    /**
     * Same conversion and release order as getTintColor.
     */
    @Override
    public TSColor getBackgroundColor() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getBackgroundColor", parameters);
        parameters.release();
        TSColor result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TSColor.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
