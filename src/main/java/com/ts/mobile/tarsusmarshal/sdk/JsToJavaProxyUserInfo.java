/*
 * Wraps a JS user-info object so Java code can read it through the UserInfo interface. The
 * constructor keeps its own handle to the JS object and caches its runtime. Each getter calls the
 * JS method of the same name with an empty argument array, releases that array, and converts the
 * result; a JS null, as judged by isJsNull, becomes Java null. getUnderlyingJsObject returns the
 * held handle for code that needs the raw object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.UserHandleType;
import com.ts.mobile.sdk.UserInfo;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyUserInfo implements UserInfo, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyUserInfo(V8Object underlyingObject) {
        // twin() gives this proxy a separate handle to the same JS object, so the caller may
        // release the handle it passed in without invalidating this one.
        this.underlyingObject = underlyingObject.twin();
        this.runtime = this.underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return this.underlyingObject;
    }

    @Override
    public String getUserHandle() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getUserHandle", args);
        // The argument array is a native V8 handle, so it is released right after the call to keep
        // repeated getter calls from accumulating handles.
        args.release();

        String result = MarshallingUtils.isJsNull(rawResult) ? null : (String) rawResult;

        return result;
    }

    @Override
    public UserHandleType getUserHandleType() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getUserHandleType", args);
        args.release();

        // The JS side returns a number, and UserHandleType's numeric valueOf turns it into the
        // enum, not Enum's by-name valueOf.
        UserHandleType result = MarshallingUtils.isJsNull(rawResult) ? null : UserHandleType.valueOf((Integer) rawResult);

        return result;
    }

    @Override
    public String getDisplayName() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getDisplayName", args);
        args.release();

        String result = MarshallingUtils.isJsNull(rawResult) ? null : (String) rawResult;

        return result;
    }

    @Override
    public Boolean getDeviceBound() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getDeviceBound", args);
        args.release();

        // A result that is neither JS null nor a Boolean fails this cast with a
        // ClassCastException.
        Boolean result = MarshallingUtils.isJsNull(rawResult) ? null : (Boolean) rawResult;

        return result;
    }

    @Override
    public Boolean getHasLoggedIn() {
        V8Array args = new V8Array(this.runtime);

        Object rawResult = MarshallingUtils.executeRaisingJSFunction(this.underlyingObject, "getHasLoggedIn", args);
        args.release();

        Boolean result = MarshallingUtils.isJsNull(rawResult) ? null : (Boolean) rawResult;

        return result;
    }

}
