/*
 * Exposes a JS authentication option to Java as the authenticator it describes and a list of
 * suggested parameters. Each method forwards to the JS method of the same name with an empty
 * argument array. It then turns the returned V8 object or array into Java values through
 * MarshallingUtils.marshalJsValueToInterface and releases the handles it received.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.AuthenticationActionParameter;
import com.ts.mobile.sdk.AuthenticationOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Java view of a JS AuthenticationOption object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyAuthenticationOption implements AuthenticationOption, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyAuthenticationOption(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public AuthenticatorDescription getAuthenticator() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getAuthenticator", parameters);
        parameters.release();
        // The result is converted while the handle is still live; releasing first would leave
        // nothing to read.
        AuthenticatorDescription result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, AuthenticatorDescription.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public List<AuthenticationActionParameter> getSuggestedParameters() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSuggestedParameters", parameters);
        parameters.release();
        // A JS null gives a null list rather than an empty one, so callers can tell the two apart;
        // an empty JS array gives an empty list.
        List<AuthenticationActionParameter> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<AuthenticationActionParameter>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            // Length is read once and items keep their JS order, so [a, b, c] gives a three-entry
            // list a, b, c.
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                _internalResultList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResultItem, AuthenticationActionParameter.class));
                // Each item handle from get(i) belongs to this method and is released once it has
                // been marshalled.
                if (_internalResultItem != null) ((Releasable) _internalResultItem).release();
            }
        }
        // The array handle itself is released last, after all items were read from it.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }
}
