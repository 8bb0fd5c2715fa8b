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
public class JsToJavaProxyRedirectInput extends com.ts.mobile.sdk.RedirectInput implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle via twin(), so the caller keeps ownership of jsBaseObject.
     */
    public JsToJavaProxyRedirectInput(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    @Override
    public com.ts.mobile.sdk.RedirectResponseType getRedirectResponse() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getRedirectResponse", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.RedirectResponseType __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // The JS value must be an Integer, or the cast throws ClassCastException. It is mapped
            // through the enum's valueOf(Integer).
            __ret_j = com.ts.mobile.sdk.RedirectResponseType.valueOf((Integer) __ret);
        }

        return __ret_j;
    }

    /**
     * The response type must not be null, because ordinal() is called on it. JS receives the
     * declaration index, so the second constant is sent as 1.
     */
    @Override
    public void setRedirectResponse(com.ts.mobile.sdk.RedirectResponseType __proxy_redirectResponse) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_redirectResponse.ordinal());
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setRedirectResponse", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            // The return value is ignored. Only a handle-bearing result needs releasing.
            ((Releasable) __ret).release();
        }
    }

    
}
