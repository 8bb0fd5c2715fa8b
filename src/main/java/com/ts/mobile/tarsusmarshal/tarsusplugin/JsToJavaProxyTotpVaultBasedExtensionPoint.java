/*
 * Does the same bridging as for a plain TOTP extension point, here for the vault-based kind.
 * create and getTotpTypeName each pack their arguments into a V8Array, run the JS method of that
 * name on the twinned object, release the array, and convert the result to Java.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TotpDriver;
import com.ts.mobile.tarsusplugin.TotpVaultBasedExtensionPoint;

/**
 * Java view of a JS TotpVaultBasedExtensionPoint object: each method calls the JS method of the
 * same name.
 */
public class JsToJavaProxyTotpVaultBasedExtensionPoint implements TotpVaultBasedExtensionPoint, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyTotpVaultBasedExtensionPoint(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public TotpDriver create(String name, String data) {
        // name and data go to JS as strings, in this order.
        V8Array parameters = new V8Array(runtime).push(name).push(data);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "create", parameters);
        parameters.release();
        TotpDriver result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, TotpDriver.class);
        // Released only after marshalJsValueToInterface has read it into the TotpDriver that is
        // returned.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public String getTotpTypeName() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getTotpTypeName", parameters);
        parameters.release();
        // A JS null result, as isJsNull decides, becomes Java null; otherwise the result must be a
        // string or the cast throws.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }
}
