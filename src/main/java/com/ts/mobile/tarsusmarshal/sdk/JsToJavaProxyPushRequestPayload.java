package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java interface around a Javascript object that implements the interface.
 */
public class JsToJavaProxyPushRequestPayload extends com.ts.mobile.sdk.PushRequestPayload implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle via twin(), so the caller may release jsBaseObject afterwards.
     */
    public JsToJavaProxyPushRequestPayload(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    @Override
    public String title() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "title", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        String __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // A JS string becomes a Java String with no V8 handle, so nothing is released in this
            // method.
            __ret_j = (String) __ret;
        }

        return __ret_j;
    }

    
}
