/*
 * Maps a JS client crypto-settings object in a J2V8 runtime onto the Java ClientCryptoSettings
 * class, forwarding each accessor to the JS method of the same name on a twinned handle. The
 * key-size and iteration-count getters read integers back and map JS null to null. The
 * iteration-count setter pushes the new value as its only argument and discards the JS return
 * value.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyClientCryptoSettings extends com.ts.mobile.sdk.ClientCryptoSettings implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     *
     * @param underlyingObject JS ClientCryptoSettings object.
     */
    public JsToJavaProxyClientCryptoSettings(final V8Object underlyingObject) {
        // Twinned so that this proxy's handle stays valid after the caller releases its own.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public Integer getLocalEnrollmentKeySizeInBytes()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocalEnrollmentKeySizeInBytes", parameters);
        parameters.release();

        // A JS null becomes null; any other value is cast to Integer, so the JS method must return
        // a whole number.
        Integer javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Integer)result;
        }

        return javaResult;
    }

    @Override
    public Integer getLocalEnrollmentKeyIterationCount()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLocalEnrollmentKeyIterationCount", parameters);
        parameters.release();

        Integer javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (Integer)result;
        }

        return javaResult;
    }

    @Override
    public void setLocalEnrollmentKeyIterationCount (final Integer newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // The new count becomes the single argument of the JS setter call.
        parameters.push(newValue);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setLocalEnrollmentKeyIterationCount", parameters);
        parameters.release();

        // If the JS setter returns an object handle, it is released; a primitive result needs
        // nothing.
        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }
}
