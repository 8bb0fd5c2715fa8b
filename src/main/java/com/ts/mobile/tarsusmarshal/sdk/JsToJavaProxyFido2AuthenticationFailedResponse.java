package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * This class is a proxy for marshalling calls <strong>TO</strong> Java <strong>FROM</strong> Javascript code for the {@link com.ts.mobile.sdk.Fido2AuthenticationFailedResponse} class.
 */
public class JsToJavaProxyFido2AuthenticationFailedResponse extends com.ts.mobile.sdk.Fido2AuthenticationFailedResponse implements JsMarshallingProxy {

    /**
     * The underlying Javascript proxy
     */
    private V8Object underlyingObject;

    /**
     * The associated Javascript runtime
     */
    private V8 runtime;

    /**
     * Trivial constructor.
     *
     * @param underlyingJsProxy a Javascript object
     */
    public JsToJavaProxyFido2AuthenticationFailedResponse(V8Object underlyingJsProxy) {
        // Keeps its own handle to the Javascript object, so the caller can release the one it
        // passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    /**
     * Get the underlying Javascript object.
     * The reference counter of the object is not augmented on call to this method, therefore no release call is necessary.
     *
     * @return the underlying Javascript object.
     */
    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public AuthenticationError getFailureError() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFailureError", parameters);
        parameters.release();
        // The error is marshalled into a Java AuthenticationError before the handle is released. A
        // null result skips the release.
        com.ts.mobile.sdk.AuthenticationError _internalResultInterface = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, com.ts.mobile.sdk.AuthenticationError.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultInterface;
    }

    @Override
    public void setFailureError(AuthenticationError param0) {
        // The error is converted into a Javascript value owned by this method. That value and the
        // argument array are released after the call, and any handle the setter returns is
        // released as well.
        V8Value param0_1 = MarshallingUtils.marshalInterfaceToJsValue(param0, runtime);
        V8Array parameters = new V8Array(runtime).push(param0_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFailureError", parameters);
        parameters.release();
        if (param0_1 != null) param0_1.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
