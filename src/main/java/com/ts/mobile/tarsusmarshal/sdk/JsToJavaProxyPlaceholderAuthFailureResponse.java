package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java interface around a Javascript object that implements the interface.
 */
public class JsToJavaProxyPlaceholderAuthFailureResponse extends com.ts.mobile.sdk.PlaceholderAuthFailureResponse implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle to the JS object via twin(), so the caller keeps ownership of
     * jsBaseObject and may release it once construction returns.
     */
    public JsToJavaProxyPlaceholderAuthFailureResponse(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        // The runtime is read from the twin so that every argument array built below belongs to
        // the same V8 runtime as the object it is passed to.
        runtime = underlyingObject.getRuntime();
    }

    /**
     * Returns this proxy's own handle, not a copy. If a caller releases it, every method of this
     * proxy is left without a live object.
     */
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    /**
     * Nothing is cached. Each call runs getFailureError on the JS object and marshals the result
     * again.
     */
    @Override
    public com.ts.mobile.sdk.AuthenticationError getFailureError() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getFailureError", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.AuthenticationError __ret_j = null;
            // The marshaller needs an object handle. A primitive JS result such as a string,
            // number or boolean throws ClassCastException at this cast.
            __ret_j = MarshallingUtils.marshalJsValueToInterface((V8Object) __ret, com.ts.mobile.sdk.AuthenticationError.class);

        // The result is released only after marshalling has read it. Moving this above the
        // marshalling call would hand a released handle to the marshaller.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
        
        return __ret_j;
    }

    /**
     * The Java error is marshalled into a new JS value, which this method owns and must release.
     */
    @Override
    public void setFailureError(com.ts.mobile.sdk.AuthenticationError __proxy_failureError) {
        
        // Convert args to Javascript value.
        V8Value __failureError_arg = MarshallingUtils.marshalInterfaceToJsValue(__proxy_failureError, runtime);
        V8Array args = new V8Array(runtime)
            .push(__failureError_arg);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setFailureError", args);
        
        // Release method argument array.
        args.release();
        // The marshalled value is a separate handle from the array that carries it, so both need
        // releasing. The guard covers marshalling yielding null.
        if (__failureError_arg != null) {
            __failureError_arg.release();
        }
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            // A setter's return value is discarded, but a returned JS object still holds a handle
            // that has to be released.
            ((Releasable) __ret).release();
        }
    }

    @Override
    public Boolean getExpired() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getExpired", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        Boolean __ret_j = null;
        // JS null maps to Java null. Any other result that is not a Boolean throws
        // ClassCastException at the cast below.
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            __ret_j = (Boolean) __ret;
        }

        return __ret_j;
    }

    @Override
    public void setExpired(Boolean __proxy_expired) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_expired);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setExpired", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public Boolean getRegistered() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getRegistered", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        Boolean __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            __ret_j = (Boolean) __ret;
        }

        return __ret_j;
    }

    @Override
    public void setRegistered(Boolean __proxy_registered) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_registered);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setRegistered", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public com.ts.mobile.sdk.AuthenticatorRegistrationStatus getRegistrationStatus() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getRegistrationStatus", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.AuthenticatorRegistrationStatus __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // The JS number must arrive as an Integer and is passed to the enum's
            // valueOf(Integer). The setter sends ordinal(), so both sides must agree on the
            // numbering.
            __ret_j = com.ts.mobile.sdk.AuthenticatorRegistrationStatus.valueOf((Integer) __ret);
        }

        return __ret_j;
    }

    /**
     * The status must not be null, because ordinal() is called on it before any JS call. JS
     * receives the declaration index: the third constant is sent as 2, so reordering the enum's
     * constants changes the values exchanged.
     */
    @Override
    public void setRegistrationStatus(com.ts.mobile.sdk.AuthenticatorRegistrationStatus __proxy_registrationStatus) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_registrationStatus.ordinal());
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setRegistrationStatus", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public Boolean getLocked() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getLocked", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        Boolean __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            __ret_j = (Boolean) __ret;
        }

        return __ret_j;
    }

    @Override
    public void setLocked(Boolean __proxy_locked) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_locked);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setLocked", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    
}
