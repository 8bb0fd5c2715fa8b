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
public class JsToJavaProxyPromotionInput extends com.ts.mobile.sdk.PromotionInput implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle via twin(), independent of the caller's handle to the same JS object.
     */
    public JsToJavaProxyPromotionInput(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    @Override
    public Boolean isControlRequest() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "isControlRequest", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        Boolean __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // JS null maps to Java null. Any other result that is not a Boolean throws
            // ClassCastException.
            __ret_j = (Boolean) __ret;
        }

        return __ret_j;
    }

    @Override
    public com.ts.mobile.sdk.PromotionControlRequest getControlRequest() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getControlRequest", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.PromotionControlRequest __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // The JS value must be an Integer and is mapped through the enum's valueOf(Integer).
            // The setter sends ordinal(), so both sides share one numbering.
            __ret_j = com.ts.mobile.sdk.PromotionControlRequest.valueOf((Integer) __ret);
        }

        return __ret_j;
    }

    /**
     * The request must not be null, because ordinal() is called on it. The first declared constant
     * is sent as 0 and the second as 1, so reordering the constants changes what JS sees.
     */
    @Override
    public void setControlRequest(com.ts.mobile.sdk.PromotionControlRequest __proxy_controlRequest) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_controlRequest.ordinal());
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setControlRequest", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public com.ts.mobile.sdk.AuthenticatorDescription getSelectedAuthenticator() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getSelectedAuthenticator", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.AuthenticatorDescription __ret_j = null;
            // A primitive JS result fails this cast with ClassCastException.
            __ret_j = MarshallingUtils.marshalJsValueToInterface((V8Object) __ret, com.ts.mobile.sdk.AuthenticatorDescription.class);

        // The result is released only after marshalling has read it.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
        
        return __ret_j;
    }

    /**
     * The Java authenticator is marshalled into a new JS handle, which this method owns.
     */
    @Override
    public void setSelectedAuthenticator(com.ts.mobile.sdk.AuthenticatorDescription __proxy_selectedAuthenticator) {
        
        // Convert args to Javascript value.
        V8Value __selectedAuthenticator_arg = MarshallingUtils.marshalInterfaceToJsValue(__proxy_selectedAuthenticator, runtime);
        V8Array args = new V8Array(runtime)
            .push(__selectedAuthenticator_arg);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setSelectedAuthenticator", args);
        
        // Release method argument array.
        args.release();
        // The marshalled handle is released separately from the array. The guard covers
        // marshalling yielding null.
        if (__selectedAuthenticator_arg != null) {
            __selectedAuthenticator_arg.release();
        }
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    
}
