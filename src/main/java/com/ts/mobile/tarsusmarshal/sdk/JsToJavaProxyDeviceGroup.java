/*
 * Presents a JS device-group object from a J2V8 runtime as the Java DeviceGroup interface. getId
 * and getName each call the JS method of the same name on a twinned handle and return its string
 * result, or null when JS returns null.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyDeviceGroup implements com.ts.mobile.sdk.DeviceGroup, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     *
     * @param underlyingObject JS DeviceGroup object.
     */
    public JsToJavaProxyDeviceGroup(final V8Object underlyingObject) {
        // Twinned so that this proxy's handle stays valid after the caller releases its own.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getId()
    {
        // The call takes no arguments; the empty array is released as soon as the call returns.
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getId", parameters);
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
    public String getName()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getName", parameters);
        parameters.release();

        // A JS null name becomes Java null; anything else is cast to String.
        String javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }
}
