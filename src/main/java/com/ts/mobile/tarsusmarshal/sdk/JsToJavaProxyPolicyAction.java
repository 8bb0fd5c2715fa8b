package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java interface around a Javascript object that implements the interface.
 */
public class JsToJavaProxyPolicyAction implements com.ts.mobile.sdk.PolicyAction, JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle via twin(). The caller keeps and releases its own. This proxy exposes
     * getters only.
     */
    public JsToJavaProxyPolicyAction(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    /**
     * Every getter calls into JS on each invocation. Results are not cached, so they follow later
     * changes to the JS object.
     */
    @Override
    public Boolean getIsPseudoAction() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getIsPseudoAction", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        Boolean __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // JS null gives Java null. A result that is not a Boolean throws ClassCastException
            // here.
            __ret_j = (Boolean) __ret;
        }

        return __ret_j;
    }

    @Override
    public String getActionType() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getActionType", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        String __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            __ret_j = (String) __ret;
        }

        return __ret_j;
    }

    @Override
    public String getAltLabel() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getAltLabel", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        String __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            __ret_j = (String) __ret;
        }

        return __ret_j;
    }

    @Override
    public com.ts.mobile.sdk.UIContext getUiContext() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getUiContext", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.UIContext __ret_j = null;
            // The marshaller needs the object handle. A primitive JS result throws
            // ClassCastException at this cast.
            __ret_j = MarshallingUtils.marshalJsValueToInterface((V8Object) __ret, com.ts.mobile.sdk.UIContext.class);

        // The handle is released only after marshalling has finished reading it.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
        
        return __ret_j;
    }

    
}
