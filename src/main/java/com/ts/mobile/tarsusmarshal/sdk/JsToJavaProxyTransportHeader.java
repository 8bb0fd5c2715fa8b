/*
 * Lets Java code use a header object that lives in a J2V8 JavaScript runtime as a TransportHeader.
 * Each accessor builds an argument array in the wrapped object's runtime, calls the JS method
 * through MarshallingUtils, then releases the array. Getters turn a JS null into a Java null and
 * otherwise cast the result to String. Setters drop whatever the JS method returns. The proxy
 * keeps one handle to the JS object for its whole life, and getUnderlyingJsObject exposes it.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java view of a JS TransportHeader object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyTransportHeader extends TransportHeader implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTransportHeader(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        // The runtime is taken from the twin, so every argument array is built in the same V8
        // runtime as the object it is passed to.
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getName() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getName", parameters);
        parameters.release();
        // A JS null gives a Java null. Any other non-string result fails the cast with a
        // ClassCastException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setName(String name) {
        V8Array parameters = new V8Array(runtime).push(name);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setName", parameters);
        parameters.release();
        // A setter's JS return value is unused, but if it came back as a handle it is released
        // here so it does not stay allocated.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public String getValue() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getValue", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public void setValue(String value) {
        V8Array parameters = new V8Array(runtime).push(value);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setValue", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
