/*
 * Exposes a JS device-biometrics input object from a J2V8 runtime as the Java
 * DeviceBiometricsInput class. Four text properties (prompt, title, subtitle and cancel button
 * title) each have a getter and a setter that call the JS method of the same name on one twinned
 * handle. Getters pass no arguments and turn a JS null into Java null before casting to String.
 * Setters pass the new string as the only argument and release any object handle the JS setter
 * returns. Nothing is cached on the Java side, so every read goes to the JS object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyDeviceBiometricsInput extends com.ts.mobile.sdk.DeviceBiometricsInput implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     * @param underlyingObject JS DeviceBiometricsInput object.
     */
    public JsToJavaProxyDeviceBiometricsInput(final V8Object underlyingObject) {
        // Twinned so that this proxy's handle stays valid after the caller releases its own.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getPrompt()
    {
        // The empty argument array is released right after the call; only the result is used
        // afterwards.
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getPrompt", parameters);
        parameters.release();

        String javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }

    @Override
    public void setPrompt (final String newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // The string is the JS setter's single argument.
        parameters.push(newValue);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setPrompt", parameters);
        parameters.release();

        // Setter return values are discarded, but any object handle among them must be released.
        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }

    @Override
    public String getTitle()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getTitle", parameters);
        parameters.release();

        // A JS null title becomes Java null; any other result is cast to String.
        String javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }

    @Override
    public void setTitle (final String newValue)
    {
        V8Array parameters = new V8Array(runtime);

        parameters.push(newValue);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setTitle", parameters);
        parameters.release();

        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }

    @Override
    public String getSubtitle()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSubtitle", parameters);
        parameters.release();

        String javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }

    @Override
    public void setSubtitle (final String newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // Same single-argument call pattern as setPrompt, targeting setSubtitle.
        parameters.push(newValue);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setSubtitle", parameters);
        parameters.release();

        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }

    @Override
    public String getCancelButtonTitle()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getCancelButtonTitle", parameters);
        parameters.release();

        String javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }

    @Override
    public void setCancelButtonTitle (final String newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // Same single-argument call pattern as the other setters, here for the cancel button
        // title.
        parameters.push(newValue);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setCancelButtonTitle", parameters);
        parameters.release();

        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }
}
