package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

/**
 * Java interface around a Javascript object that implements the interface.
 */
public class JsToJavaProxyQrCodeResult extends com.ts.mobile.sdk.QrCodeResult implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle via twin(). The caller's handle remains the caller's to release.
     */
    public JsToJavaProxyQrCodeResult(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    @Override
    public String getQrCode() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getQrCode", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        String __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // A String result holds no V8 handle, so no release step follows.
            __ret_j = (String) __ret;
        }

        return __ret_j;
    }

    @Override
    public com.ts.mobile.sdk.QrCodeFormat getQrCodeFormat() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getQrCodeFormat", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.QrCodeFormat __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // The format comes back as an Integer passed to valueOf(Integer). getScanQrResponse
            // sends the same enum as ordinal(), so both directions share one numbering.
            __ret_j = com.ts.mobile.sdk.QrCodeFormat.valueOf((Integer) __ret);
        }

        return __ret_j;
    }

    
}
