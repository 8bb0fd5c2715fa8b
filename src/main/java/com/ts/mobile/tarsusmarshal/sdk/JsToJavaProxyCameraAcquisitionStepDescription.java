/*
 * Adapts a JS camera-acquisition step object in a J2V8 runtime to the Java
 * CameraAcquisitionStepDescription interface. Both accessors call the JS method of the same name
 * on a twinned handle with an empty argument array. getStepTag returns a String.
 * getAcquisitionChallenges walks the returned JS array and turns each element into an
 * org.json.JSONObject with MarshallingUtils.dictionaryToJson.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.List;

public class JsToJavaProxyCameraAcquisitionStepDescription implements com.ts.mobile.sdk.CameraAcquisitionStepDescription, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     * @param underlyingObject JS CameraAcquisitionStepDescription object.
     */
    public JsToJavaProxyCameraAcquisitionStepDescription(final V8Object underlyingObject) {
        // Twinned so that this proxy's handle stays valid after the caller releases its own.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public List<org.json.JSONObject> getAcquisitionChallenges()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getAcquisitionChallenges", parameters);
        parameters.release();

        // A JS null yields a null list; otherwise the list receives one JSONObject per array
        // element, in array order.
        java.util.List<org.json.JSONObject> javaResult;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = new java.util.LinkedList<org.json.JSONObject>();
        }
        if (javaResult != null) {
            V8Array v8Array = (V8Array) result;

            // Each element handle is converted and then released at once, so a two-element array
            // produces two JSONObjects and two releases.
            for (int i = 0, length = v8Array.length(); i < length; i++) {
                Object v8Value = v8Array.get(i);
                // Each element is cast to V8Object, so every entry in the JS array is expected to
                // be an object; its JSON copy is built before the handle is released.
                javaResult.add(MarshallingUtils.dictionaryToJson((V8Object)v8Value));
                if (v8Value != null) {
                    ((Releasable) v8Value).release();
                }
            }
        }

        return javaResult;
    }

    @Override
    public String getStepTag()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getStepTag", parameters);
        parameters.release();

        String javaResult = null;
        // A JS null tag becomes Java null; otherwise the result is cast to String.
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = (String)result;
        }

        return javaResult;
    }
}
