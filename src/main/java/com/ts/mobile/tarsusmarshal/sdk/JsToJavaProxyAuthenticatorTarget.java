/*
 * Presents a JS authenticator-target object from a J2V8 runtime as the Java AuthenticatorTarget
 * interface, forwarding its one accessor, getDescription, to the JS method of the same name on a
 * twinned handle.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyAuthenticatorTarget implements com.ts.mobile.sdk.AuthenticatorTarget, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     *
     * @param underlyingObject JS AuthenticatorTarget object.
     */
    public JsToJavaProxyAuthenticatorTarget(final V8Object underlyingObject) {
        // Twinned so that this proxy's handle stays valid after the caller releases its own.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getDescription()
    {
        // Called with an empty argument array that is released as soon as the call returns; a JS
        // null description becomes Java null, and any other result is cast to String.
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDescription", parameters);
        parameters.release();

        String javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }
}
