/*
 * Backs a FidoAuthFailureResponse with a JavaScript object. Every getter and setter is forwarded
 * to the JavaScript method of the same name through a twin handle that the proxy holds. Getters
 * convert results back to Java: Boolean values are cast directly, the registration status is
 * rebuilt from an integer, and the failure error is wrapped as an AuthenticationError. Setters
 * push the value as the single argument and release any handle the call returns, so the values are
 * kept only on the JavaScript object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticatorRegistrationStatus;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * This class is a proxy for marshalling calls <strong>TO</strong> Java <strong>FROM</strong> Javascript code for the {@link com.ts.mobile.sdk.FidoAuthFailureResponse} class.
 */
public class JsToJavaProxyFidoAuthFailureResponse extends com.ts.mobile.sdk.FidoAuthFailureResponse implements JsMarshallingProxy {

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
    public JsToJavaProxyFidoAuthFailureResponse(V8Object underlyingJsProxy) {
        // twin() gives this proxy its own handle, so the response remains usable after the caller
        // releases the handle it passed in.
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
        // The error object is wrapped before its handle is released, because
        // marshalJsValueToInterface reads from the handle; a null result skips the release.
        com.ts.mobile.sdk.AuthenticationError _internalResultInterface = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, com.ts.mobile.sdk.AuthenticationError.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultInterface;
    }

    @Override
    public void setFailureError(AuthenticationError param0) {
        // The error is marshalled into a V8 value owned by this method, which releases it once the
        // JavaScript setter has returned.
        V8Value param0_1 = MarshallingUtils.marshalInterfaceToJsValue(param0, runtime);
        V8Array parameters = new V8Array(runtime).push(param0_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFailureError", parameters);
        parameters.release();
        if (param0_1 != null) param0_1.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public Boolean getExpired() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getExpired", parameters);
        parameters.release();
        // A result that isJsNull reports becomes null; otherwise the script must return a boolean,
        // or the cast throws ClassCastException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public void setExpired(Boolean param0) {
        // The Boolean goes into the argument array as a plain value, so the array is the only
        // handle to free.
        V8Array parameters = new V8Array(runtime).push(param0);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setExpired", parameters);
        parameters.release();
        // A setter's return value is discarded and is released only when it is a handle.
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public Boolean getRegistered() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getRegistered", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public void setRegistered(Boolean param0) {
        V8Array parameters = new V8Array(runtime).push(param0);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setRegistered", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public AuthenticatorRegistrationStatus getRegistrationStatus() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getRegistrationStatus", parameters);
        parameters.release();
        // The status comes back as an integer and is mapped to a constant by
        // AuthenticatorRegistrationStatus.valueOf, so a JavaScript null yields null instead of a
        // constant.
        return MarshallingUtils.isJsNull(_internalResult) ? null : AuthenticatorRegistrationStatus.valueOf((Integer) _internalResult);
    }

    @Override
    public void setRegistrationStatus(AuthenticatorRegistrationStatus param0) {
        // The constant is sent as its ordinal, for example 2 for the third declared constant, so
        // param0 must not be null, since ordinal() is called on it.
        V8Array parameters = new V8Array(runtime).push(param0.ordinal());
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setRegistrationStatus", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }

    @Override
    public Boolean getLocked() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocked", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public void setLocked(Boolean param0) {
        V8Array parameters = new V8Array(runtime).push(param0);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLocked", parameters);
        parameters.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
