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
public class JsToJavaProxyPlaceholderAuthSuccessResponse extends com.ts.mobile.sdk.PlaceholderAuthSuccessResponse implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    public JsToJavaProxyPlaceholderAuthSuccessResponse(V8Object jsBaseObject) {
        // Holds its own handle via twin(), so the caller's handle stays the caller's to release.
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    @Override
    public String getPlaceholderToken() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getPlaceholderToken", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        String __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // A JS string arrives as a Java String, which holds no V8 handle, so unlike object
            // results there is nothing to release.
            __ret_j = (String) __ret;
        }

        return __ret_j;
    }

    @Override
    public void setPlaceholderToken(String __proxy_placeholderToken) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_placeholderToken);
        
        // The JS return value is ignored. Only a result that carries a handle gets released.
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setPlaceholderToken", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    
}
