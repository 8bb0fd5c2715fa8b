/*
 * Presents a JS confirmation-input object from a J2V8 runtime as the Java ConfirmationInput class,
 * reading and writing the user's choice by calling getUserChoice and setUserChoice on a twinned
 * handle.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyConfirmationInput extends com.ts.mobile.sdk.ConfirmationInput implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     * @param underlyingObject JS ConfirmationInput object.
     */
    public JsToJavaProxyConfirmationInput(final V8Object underlyingObject) {
        // Twinned so that this proxy's handle stays valid after the caller releases its own.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public Integer getUserChoice()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUserChoice", parameters);
        parameters.release();

        // A JS null means no choice and returns null; otherwise the value is cast to Integer.
        Integer javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Integer)result;
        }

        return javaResult;
    }

    @Override
    public void setUserChoice (final Integer newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // The choice is pushed as the only argument; any object handle the JS setter returns is
        // released afterwards.
        parameters.push(newValue);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setUserChoice", parameters);
        parameters.release();

        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }
}
