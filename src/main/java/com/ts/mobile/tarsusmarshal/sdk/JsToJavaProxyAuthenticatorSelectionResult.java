/*
 * Wraps a JS authenticator-selection result held in a J2V8 runtime as the Java
 * AuthenticatorSelectionResult, forwarding each getter and setter to the JS method of the same
 * name on one twinned handle. Reads convert JS values into Java: the result type from an integer
 * code, and the selected authenticator and each list element through
 * MarshallingUtils.marshalJsValueToInterface. Writes go the other way, sending the enum as its
 * ordinal and turning interfaces into JS values with marshalInterfaceToJsValue. Argument arrays,
 * result handles and per-item handles are released once their values have been passed on or copied
 * out, so native handles do not build up from call to call.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.List;

public class JsToJavaProxyAuthenticatorSelectionResult extends com.ts.mobile.sdk.AuthenticatorSelectionResult implements JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    /**
     * Constructor.
     *
     * @param underlyingObject JS AuthenticatorSelectionResult object.
     */
    public JsToJavaProxyAuthenticatorSelectionResult(final V8Object underlyingObject) {
        // Twinned so that this proxy holds its own reference, independent of the caller's handle.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public com.ts.mobile.sdk.AuthenticatorSelectionResultType getResultType()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getResultType", parameters);
        parameters.release();

        com.ts.mobile.sdk.AuthenticatorSelectionResultType javaResult = null;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = com.ts.mobile.sdk.AuthenticatorSelectionResultType.valueOf((Integer)result);
        }

        return javaResult;
    }

    @Override
    public void setResultType (final com.ts.mobile.sdk.AuthenticatorSelectionResultType newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // The enum is sent as its ordinal, so JS receives 0 for the first constant, 1 for the
        // second, and so on.
        parameters.push(newValue.ordinal());

        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setResultType", parameters);
        parameters.release();

        // Setters ignore the JS return value, but if it is an object handle it still has to be
        // released.
        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }

    @Override
    public com.ts.mobile.sdk.AuthenticatorDescription getSelectedAuthenticator()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSelectedAuthenticator", parameters);
        parameters.release();

        // The raw result is cast to V8Object and converted before its handle is released below;
        // the null guard skips the release when no handle came back.
        com.ts.mobile.sdk.AuthenticatorDescription javaResult = MarshallingUtils.<com.ts.mobile.sdk.AuthenticatorDescription>marshalJsValueToInterface((V8Object)result, com.ts.mobile.sdk.AuthenticatorDescription.class);

        if (result != null) {
            ((Releasable)result).release();
        }

        return javaResult;
    }

    @Override
    public void setSelectedAuthenticator (final com.ts.mobile.sdk.AuthenticatorDescription newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // The marshalled value becomes the sole argument; its own handle is released separately
        // after the call, since releasing the argument array does not cover it.
        V8Value newValueJs = MarshallingUtils.marshalInterfaceToJsValue(newValue, runtime);
        parameters.push(newValueJs);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setSelectedAuthenticator", parameters);
        parameters.release();

        // Guarded because marshalling may produce no handle to release.
        if (newValueJs != null) {
            newValueJs.release();
        }

        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }

    @Override
    public List<com.ts.mobile.sdk.AuthenticationActionParameter> getSelectedAuthenticationParameters()
    {
        V8Array parameters = new V8Array(runtime);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSelectedAuthenticationParameters", parameters);
        parameters.release();

        // A JS null gives a null list; otherwise a LinkedList is filled in the JS array's element
        // order.
        java.util.List<com.ts.mobile.sdk.AuthenticationActionParameter> javaResult;
        if (MarshallingUtils.isJsNull(result)) {
            javaResult = null;
        } else {
            javaResult = new java.util.LinkedList<com.ts.mobile.sdk.AuthenticationActionParameter>();
        }
        if (javaResult != null) {
            V8Array v8Array = (V8Array) result;

            // Each element is fetched as its own handle, converted, and released at once. For
            // example, a three-element array yields three conversions and three releases before
            // the array handle itself is released.
            for (int i = 0, length = v8Array.length(); i < length; i++) {
                Object v8Value = v8Array.get(i);
                javaResult.add(MarshallingUtils.<com.ts.mobile.sdk.AuthenticationActionParameter>marshalJsValueToInterface((V8Object)v8Value, com.ts.mobile.sdk.AuthenticationActionParameter.class));
                if (v8Value != null) {
                    ((Releasable) v8Value).release();
                }
            }
        }
        // The array handle is released only after every element has been read from it.
        if (result != null) {
            ((Releasable) result).release();
        }

        return javaResult;
    }

    @Override
    public void setSelectedAuthenticationParameters (final List<com.ts.mobile.sdk.AuthenticationActionParameter> newValue)
    {
        V8Array parameters = new V8Array(runtime);

        // A null input list is sent to JS as an empty array, not as JS null.
        V8Array newValueJs = new V8Array(runtime);
        if (newValue != null) {
            for (com.ts.mobile.sdk.AuthenticationActionParameter item : newValue) {
                V8Value itemJs = MarshallingUtils.marshalInterfaceToJsValue(item, runtime);
                // push stores the value inside the JS array, so the Java handle for each item can
                // be released immediately afterwards.
                newValueJs.push(itemJs);
                if (itemJs != null) {
                    itemJs.release();
                }
            }
        }
        parameters.push(newValueJs);
        Object result = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setSelectedAuthenticationParameters", parameters);
        parameters.release();

        // Released after the call, by which point the JS method has already received the array.
        newValueJs.release();

        if (result instanceof Releasable) {
            ((Releasable)result).release();
        }
    }
}
