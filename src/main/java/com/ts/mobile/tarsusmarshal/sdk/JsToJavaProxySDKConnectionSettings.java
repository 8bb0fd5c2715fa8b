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
public class JsToJavaProxySDKConnectionSettings extends com.ts.mobile.sdk.SDKConnectionSettings implements JsMarshallingProxy {

    /** Contains base javascript object of marshalling proxy */
    private V8Object underlyingObject;

    /** Reference for V8 used in methods of proxy */
    private V8 runtime;

    /**
     * Takes its own handle via twin(), and the runtime is taken from it. Every argument array
     * built here then belongs to the runtime that owns the JS object.
     */
    public JsToJavaProxySDKConnectionSettings(V8Object jsBaseObject) {
        underlyingObject = jsBaseObject.twin();
        runtime = underlyingObject.getRuntime();
    }

    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }
    
    /**
     * Every getter runs the JS function on each call. Nothing is cached, so values set from JS are
     * seen at once.
     */
    @Override
    public String getServerAddress() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getServerAddress", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        String __ret_j = null;
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // JS null gives Java null. A result that is not a string throws ClassCastException. A
            // String holds no V8 handle, so nothing is released.
            __ret_j = (String) __ret;
        }

        return __ret_j;
    }

    /**
     * The string is pushed as the only argument. The JS setter's return value is discarded apart
     * from releasing a returned object.
     */
    @Override
    public void setServerAddress(String __proxy_serverAddress) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_serverAddress);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setServerAddress", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public String getRealm() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getRealm", args);

        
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

    /**
     * Like the other string setters, the value goes to JS as is. No checking or trimming happens
     * on the Java side.
     */
    @Override
    public void setRealm(String __proxy_realm) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_realm);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setRealm", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public String getAppId() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getAppId", args);

        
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
    public void setAppId(String __proxy_appId) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_appId);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setAppId", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public String getTokenName() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getTokenName", args);

        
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
    public void setTokenName(String __proxy_tokenName) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_tokenName);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setTokenName", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    /**
     * The token is read from JS on every call and is not kept in a Java field.
     */
    @Override
    public String getToken() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getToken", args);

        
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
    public void setToken(String __proxy_token) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_token);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setToken", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            ((Releasable) __ret).release();
        }
    }

    @Override
    public com.ts.mobile.sdk.ConnectionCryptoMode getCryptoMode() {
        // Construct an empty array for calling methods.
        V8Array args = new V8Array(runtime);
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "getCryptoMode", args);

        
        // Release method argument array.
        args.release();
        
        // Marshall return value from underlying library.
        com.ts.mobile.sdk.ConnectionCryptoMode __ret_j = null;
        // JS null maps to a null mode rather than to a default constant.
        if (MarshallingUtils.isJsNull(__ret)) {
            __ret_j = null;
        } else {
            // The JS number must be an Integer. It is mapped through the enum's valueOf(Integer),
            // which must match the ordinal() sent by setCryptoMode.
            __ret_j = com.ts.mobile.sdk.ConnectionCryptoMode.valueOf((Integer) __ret);
        }

        return __ret_j;
    }

    /**
     * The mode must not be null, because ordinal() is called on it before the JS call. The first
     * declared constant is sent as 0.
     */
    @Override
    public void setCryptoMode(com.ts.mobile.sdk.ConnectionCryptoMode __proxy_cryptoMode) {
        
        // Convert args to Javascript value.
        V8Array args = new V8Array(runtime)
            .push(__proxy_cryptoMode.ordinal());
        
        Object __ret = MarshallingUtils.executeRaisingJSFunction(
            underlyingObject, "setCryptoMode", args);
        
        // Release method argument array.
        args.release();
        
        // Properly handle non-void return values.
        if (__ret instanceof Releasable) {
            // A returned JS object would hold a handle. It is released here even though the value
            // is unused.
            ((Releasable) __ret).release();
        }
    }

    
}
