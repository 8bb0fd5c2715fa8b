package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import org.json.JSONObject;

/**
 * This class is a proxy for marshalling calls <strong>TO</strong> Java <strong>FROM</strong> Javascript code for the {@link com.ts.mobile.sdk.Fido2AuthenticatorSuccessResponse} class.
 */
public class JsToJavaProxyFido2AuthenticatorSuccessResponse extends com.ts.mobile.sdk.Fido2AuthenticatorSuccessResponse implements JsMarshallingProxy {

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
    public JsToJavaProxyFido2AuthenticatorSuccessResponse(V8Object underlyingJsProxy) {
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
    public JSONObject getFido2Response() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFido2Response", parameters);
        parameters.release();
        // The Javascript dictionary is converted to a JSONObject before its handle is released,
        // because the conversion reads from the handle. A null result skips the release.
        org.json.JSONObject _internalResultAsJsonObject = MarshallingUtils.dictionaryToJson((V8Object) _internalResult);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultAsJsonObject;
    }

    @Override
    public void setFido2Response(JSONObject param0) {
        // The JSONObject is converted into a new Javascript dictionary owned by this method. The
        // dictionary is released after the call, along with any handle the setter returns.
        V8Value param0_1 = MarshallingUtils.jsonToDictionary(param0, runtime);
        V8Array parameters = new V8Array(runtime).push(param0_1);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFido2Response", parameters);
        parameters.release();
        if (param0_1 != null) param0_1.release();
        if (_internalResult instanceof Releasable) ((Releasable) _internalResult).release();
    }
}
