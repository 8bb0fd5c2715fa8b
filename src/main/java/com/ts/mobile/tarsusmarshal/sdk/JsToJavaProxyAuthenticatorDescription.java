/*
 * Exposes a JavaScript authenticator-description object held in a J2V8 runtime as the Java
 * AuthenticatorDescription interface. Every getter follows one path: build an empty V8Array of
 * arguments, invoke the JS method of the same name on the held object through
 * MarshallingUtils.executeRaisingJSFunction, release the argument array, then convert the raw
 * result. A JS null becomes Java null. Strings and Booleans are cast directly, and integer codes
 * become AuthenticatorType or AuthenticatorRegistrationStatus through their valueOf(int). All
 * calls share the one object handle and runtime taken in the constructor, so they must be made
 * from a thread allowed to use that runtime.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyAuthenticatorDescription implements com.ts.mobile.sdk.AuthenticatorDescription, JsMarshallingProxy {
    /**
     * The proxy's own handle to the wrapped JS object, a twin of the constructor argument; every
     * getter invokes its methods, and getUnderlyingJsObject returns it.
     */
    private V8Object underlyingObject;
    /**
     * Runtime the wrapped object belongs to; each call allocates its argument array here.
     */
    private V8 runtime;

    /**
     * Constructor.
     *
     * @param underlyingObject JS AuthenticatorDescription object.
     */
    public JsToJavaProxyAuthenticatorDescription(final V8Object underlyingObject) {
        // twin() gives a second handle to the same JS object, so the caller may release the handle
        // it passed in without breaking this proxy.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        // Returns the proxy's own handle, not a fresh twin, so releasing it would leave later
        // calls on this proxy without a live object.
        return underlyingObject;
    }

    @Override
    public String getAuthenticatorId()
    {
        // No arguments are passed, so the array stays empty; it is released straight after the
        // call because only the result is needed afterwards.
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getAuthenticatorId", parameters);
        parameters.release();

        String javaResult = null;
        // A JS null maps to Java null; any other value is cast, so a JS method returning an
        // unexpected type fails here with a ClassCastException.
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }

    @Override
    public com.ts.mobile.sdk.AuthenticatorType getType()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getType", parameters);
        parameters.release();

        com.ts.mobile.sdk.AuthenticatorType javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            // The JS side reports the type as an integer code, which
            // AuthenticatorType.valueOf(int) turns into the enum; the cast needs the code to
            // arrive as an Integer.
            javaResult = com.ts.mobile.sdk.AuthenticatorType.valueOf((Integer)result);
        }

        return javaResult;
    }

    @Override
    public String getName()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getName", parameters);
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
    public Boolean getExpired()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getExpired", parameters);
        parameters.release();

        Boolean javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            // The cast succeeds only when the JS method returned a boolean, which J2V8 hands back
            // as a Boolean.
            javaResult = (Boolean)result;
        }

        return javaResult;
    }

    @Override
    public Boolean getRegistered()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getRegistered", parameters);
        parameters.release();

        Boolean javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Boolean)result;
        }

        return javaResult;
    }

    @Override
    public com.ts.mobile.sdk.AuthenticatorRegistrationStatus getRegistrationStatus()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getRegistrationStatus", parameters);
        parameters.release();

        com.ts.mobile.sdk.AuthenticatorRegistrationStatus javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            // Same integer-code conversion as getType, here into AuthenticatorRegistrationStatus.
            javaResult = com.ts.mobile.sdk.AuthenticatorRegistrationStatus.valueOf((Integer)result);
        }

        return javaResult;
    }

    @Override
    public Boolean getLocked()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocked", parameters);
        parameters.release();

        Boolean javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Boolean)result;
        }

        return javaResult;
    }

    @Override
    public Boolean getDefaultAuthenticator()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDefaultAuthenticator", parameters);
        parameters.release();

        Boolean javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Boolean)result;
        }

        return javaResult;
    }

    @Override
    public Boolean getSupportedOnDevice()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSupportedOnDevice", parameters);
        parameters.release();

        Boolean javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            // Like the other flag getters, this can return null as well as true or false, so
            // callers must not unbox it blindly.
            javaResult = (Boolean)result;
        }

        return javaResult;
    }

    @Override
    public Boolean getEnabled()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getEnabled", parameters);
        parameters.release();

        Boolean javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Boolean)result;
        }

        return javaResult;
    }
}
