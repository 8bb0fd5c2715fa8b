/*
 * Java view of a JS TOTP challenge that holds a value string and a format object, each readable
 * and writable. Getters call the JS method of the same name with no arguments. Setters push the
 * converted argument, call the JS setter and discard any result. The format crosses in both
 * directions as an interface: getFormat marshals the returned JS object into a
 * TotpChallengeFormat, and setFormat marshals a Java one into a JS value that is released once the
 * call returns.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.TotpChallenge;
import com.ts.mobile.sdk.TotpChallengeFormat;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS TotpChallenge object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTotpChallenge extends TotpChallenge implements JsMarshallingProxy {
    /**
     * The proxy's own twin, which is the target of every getter and setter.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTotpChallenge(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getValue() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getValue", parameters);
        parameters.release();
        // A JS null gives null. Any other value must be a JS string to pass the cast.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setValue(String value) {
        // The string is pushed directly, and the array is released straight after the call.
        V8Array parameters = new V8Array(runtime).push(value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setValue", parameters);
        parameters.release();
        // A setter's return value is never read. It is released only when it is a V8 handle, since
        // primitives need no release.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public TotpChallengeFormat getFormat() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFormat", parameters);
        parameters.release();
        // Converted before the handle is released on the next line, because marshalling reads the
        // live JS object.
        TotpChallengeFormat result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TotpChallengeFormat.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public void setFormat(TotpChallengeFormat format) {
        // Marshalled first so the JS value exists when the array is built. This handle is separate
        // from the array holding it, so it needs its own release.
        V8Value formatJs = MarshallingUtils.marshalInterfaceToJsValue(format, runtime);
        V8Array parameters = new V8Array(runtime).push(formatJs);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFormat", parameters);
        parameters.release();
        // Released only after the call. Dropping the Java handle does not remove the format from
        // JS if the setter kept it.
        if (formatJs != null) formatJs.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
