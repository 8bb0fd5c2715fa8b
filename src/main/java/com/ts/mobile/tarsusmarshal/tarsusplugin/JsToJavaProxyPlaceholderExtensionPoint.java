/*
 * Lets Java ask a JS placeholder extension point for an authentication session. The six strings go
 * to the JS createPlaceholderAuthSession method, and the JS object it returns is wrapped as a Java
 * UIAuthenticatorSession.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.PlaceholderInputResponse;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.PlaceholderExtensionPoint;

/**
 * Java view of a JS PlaceholderExtensionPoint object: each method calls the JS method of the same
 * name.
 */
public class JsToJavaProxyPlaceholderExtensionPoint implements PlaceholderExtensionPoint, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyPlaceholderExtensionPoint(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(String sessionId, String title, String subtitle, String message, String styleHint, String authenticatorData) {
        // The push order is the JS method's parameter order: session id, title, subtitle, message,
        // style hint, authenticator data.
        V8Array parameters = new V8Array(runtime)
                .push(sessionId)
                .push(title)
                .push(subtitle)
                .push(message)
                .push(styleHint)
                .push(authenticatorData);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "createPlaceholderAuthSession", parameters);
        parameters.release();
        // The marshalling helper takes a raw class literal, so the result is cast to the
        // parameterized session type.
        UIAuthenticatorSession<PlaceholderInputResponse> result = (UIAuthenticatorSession<PlaceholderInputResponse>) MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, UIAuthenticatorSession.class);
        // Released only after the wrapper is built, because building it reads the handle; a null
        // result needs no release.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }
}
