/*
 * Java view of a JS mobile approval: its source, details, title and id as strings, its status as
 * an enum, an expiry flag, and three timestamps. Every getter calls the JS method of the same name
 * with an empty argument array and converts the returned primitive, so no returned value needs
 * releasing. Timestamps are read as milliseconds since the epoch and wrapped in a new Calendar on
 * each call. A JS null gives null in every getter.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.MobileApproval;
import com.ts.mobile.sdk.MobileApprovalStatus;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.Calendar;

/**
 * Java view of a JS MobileApproval object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyMobileApproval implements MobileApproval, JsMarshallingProxy {
    /**
     * Twinned handle owned by this proxy; it receives every forwarded call.
     */
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyMobileApproval(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getSource() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getSource", parameters);
        parameters.release();
        // The argument array is already released; a string result holds no handle, and JS null
        // becomes null.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getDetails() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDetails", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getTitle() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getTitle", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public MobileApprovalStatus getStatus() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getStatus", parameters);
        parameters.release();
        // Status crosses as an integer passed to MobileApprovalStatus.valueOf(Integer).
        return MarshallingUtils.isJsNull(_internalResult) ? null : MobileApprovalStatus.valueOf((Integer) _internalResult);
    }

    @Override
    public Boolean isExpired() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "isExpired", parameters);
        parameters.release();
        // JS null gives null, so unboxing the result without a check throws NullPointerException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public Calendar getExpiresAt() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getExpiresAt", parameters);
        parameters.release();
        // A new Calendar per call, in the default time zone and locale; callers may change it
        // without affecting the JS object.
        Calendar _internalResultAsCalendar = MarshallingUtils.isJsNull(_internalResult) ? null : Calendar.getInstance();
        // Cast to Number rather than Integer, since a JS number may come back as an Integer or a
        // Double; longValue drops any fraction, so 1500.7 becomes 1500 ms.
        if (_internalResultAsCalendar != null) _internalResultAsCalendar.setTimeInMillis(((Number) _internalResult).longValue());
        return _internalResultAsCalendar;
    }

    @Override
    public Calendar getCreationTime() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getCreationTime", parameters);
        parameters.release();
        // Same conversion as getExpiresAt; the instant stored does not depend on the Calendar's
        // time zone.
        Calendar _internalResultAsCalendar = MarshallingUtils.isJsNull(_internalResult) ? null : Calendar.getInstance();
        if (_internalResultAsCalendar != null) _internalResultAsCalendar.setTimeInMillis(((Number) _internalResult).longValue());
        return _internalResultAsCalendar;
    }

    @Override
    public Calendar getFinishTime() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFinishTime", parameters);
        parameters.release();
        Calendar _internalResultAsCalendar = MarshallingUtils.isJsNull(_internalResult) ? null : Calendar.getInstance();
        if (_internalResultAsCalendar != null) _internalResultAsCalendar.setTimeInMillis(((Number) _internalResult).longValue());
        return _internalResultAsCalendar;
    }

    @Override
    public String getApprovalId() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getApprovalId", parameters);
        parameters.release();
        // Like the other string getters, a non-string result fails the cast with
        // ClassCastException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }
}
