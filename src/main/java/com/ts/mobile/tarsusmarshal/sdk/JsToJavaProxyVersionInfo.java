/*
 * Exposes a JS version-info object to Java through the VersionInfo interface. The constructor
 * twins the incoming V8Object so the proxy owns its handle. Each getter calls the same-named JS
 * method with empty arguments, releases the argument array, maps a JS null to Java null, and casts
 * the result.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.VersionInfo;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyVersionInfo implements VersionInfo, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyVersionInfo(V8Object underlyingObject) {
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return this.underlyingObject;
    }

    @Override
    public String getSdkVersion() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getSdkVersion", args);
        // The array is released before the result is examined because the returned value does not
        // depend on it.
        args.release();

        String result = MarshallingUtils.isJsNull(rawResult) ? null : (String) rawResult;

        return result;
    }

    @Override
    public String getPlatformName() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getPlatformName", args);
        args.release();

        String result = MarshallingUtils.isJsNull(rawResult) ? null : (String) rawResult;

        return result;
    }

    @Override
    public Integer getApiLevel() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getApiLevel", args);
        args.release();

        // The JS method must return a whole number: J2V8 delivers whole numbers as Integer, while
        // a fractional value arrives as a Double and fails this cast.
        Integer result = MarshallingUtils.isJsNull(rawResult) ? null : (Integer) rawResult;

        return result;
    }

    @Override
    public String getTarsusVersion() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getTarsusVersion", args);
        args.release();

        String result = MarshallingUtils.isJsNull(rawResult) ? null : (String) rawResult;

        return result;
    }

}
