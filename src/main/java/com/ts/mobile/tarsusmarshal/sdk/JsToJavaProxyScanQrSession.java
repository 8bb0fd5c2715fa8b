/*
 * Exposes a JavaScript scan-QR session object to Java as a ScanQrSession. Each method packs its
 * Java arguments into a V8Array and calls the same-named JS function on the wrapped object through
 * MarshallingUtils.executeRaisingJSFunction. It then releases the arrays, converted arguments and
 * any releasable return value. Every call uses the V8 runtime taken from the wrapped object, and
 * getScanQrResponse turns the returned JS promise into a PromiseFuture.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.JsPromiseListener;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.Map;

/**
 * Java interface around a Javascript object that implements the interface.
 */
public class JsToJavaProxyScanQrSession implements com.ts.mobile.sdk.ScanQrSession, JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * A twin is a separate V8 handle to the same JS object, so this proxy keeps working after the
     * caller releases jsBaseObject; the runtime is read from that twin.
     */
    public JsToJavaProxyScanQrSession(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    /**
     * Returns the twin held by this proxy, so releasing it would leave later proxy calls without a
     * valid handle.
     */
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    @Override
    public void startSession(Map<String, Object> __proxy_sessionContext, com.ts.mobile.sdk.PolicyAction __proxy_action) {
        
        // Convert args to Javascript value.
        V8Value __sessionContext_arg = MarshallingUtils.canonicalMapObjectToJsonValue(__proxy_sessionContext, runtime);
        // The context map becomes a JSON-like JS value and the action its JS form; they are pushed
        // as context first, then action, matching the JS parameter order.
        V8Value __action_arg = MarshallingUtils.marshalInterfaceToJsValue(__proxy_action, runtime);
        V8Array args = new V8Array(runtime)
            .push(__sessionContext_arg)
            .push(__action_arg);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "startSession", args);
        
        // Release method argument array.
        args.release();
        // The converted arguments are released only after the call has finished, and the null
        // checks skip conversions that produced no V8 value.
        if (__sessionContext_arg != null) {
            __sessionContext_arg.release();
        }
        if (__action_arg != null) {
            __action_arg.release();
        }
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public void endSession() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        // With an empty argument array, any releasable result is released and discarded.
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "endSession", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    /**
     * The format enum is sent as its ordinal, so the first constant becomes 0; a null format
     * throws on ordinal() before JS is called.
     */
    @Override
    public PromiseFuture<com.ts.mobile.sdk.InputOrControlResponse<com.ts.mobile.sdk.ScanQrCodeInput>, Void> getScanQrResponse(String __proxy_title, com.ts.mobile.sdk.QrCodeFormat __proxy_expectedFormat) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_title)
            .push(__proxy_expectedFormat.ordinal());
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getScanQrResponse", args);
        
        // Release method argument array.
        args.release();
        
        // Marshall and return JS promise as PromiseFuture.
        final PromiseFuture<com.ts.mobile.sdk.InputOrControlResponse<com.ts.mobile.sdk.ScanQrCodeInput>, Void> __retPromise = new PromiseFuture<com.ts.mobile.sdk.InputOrControlResponse<com.ts.mobile.sdk.ScanQrCodeInput>, Void>();
        // The raw return is cast to V8Object as the JS promise, and this listener carries its
        // resolved value into the Java future returned below.
        MarshallingUtils.hookPromiseListener((V8Object) __ret, new JsPromiseListener() {
            @Override
            public void accept(Object __jsRet) {
                com.ts.mobile.sdk.InputOrControlResponse<com.ts.mobile.sdk.ScanQrCodeInput> __javaRet = null;
                    // The raw InputOrControlResponse class is used, so the ScanQrCodeInput type
                    // argument is not checked at runtime; the JS value is released once
                    // marshalled.
                    __javaRet = MarshallingUtils.marshalJsValueToInterface((V8Object) __jsRet, com.ts.mobile.sdk.InputOrControlResponse.class);
                
                if (__jsRet instanceof Releasable) {
                    ((Releasable) __jsRet).release();
                }
                __retPromise.complete(__javaRet);
            }

            @Override
            public void reject(Object __jsRet) {
                
            }
        });
        return __retPromise;
    }

    
}
