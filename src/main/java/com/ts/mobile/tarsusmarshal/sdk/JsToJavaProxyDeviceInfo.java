/*
 * Exposes a JavaScript object in a J2V8 runtime as a Java DeviceInfo. Each getter calls the
 * JavaScript method of the same name with an empty argument array and converts the result into the
 * type the interface declares. The constructor takes its own twin handle of the given object and
 * caches that object's runtime, and every call goes through that handle. A result that isJsNull
 * reports becomes Java null. Strings, booleans and integers are cast directly, numbers become
 * Calendar instances or enum constants, and objects and arrays are marshalled into SDK interfaces
 * before their temporary handles are released.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import android.location.Location;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.DeviceGroup;
import com.ts.mobile.sdk.DeviceInfo;
import com.ts.mobile.sdk.DeviceStatus;
import com.ts.mobile.sdk.LocationAttributes;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is a proxy for marshalling calls <strong>TO</strong> Java <strong>FROM</strong> Javascript code for the {@link com.ts.mobile.sdk.DeviceInfo} interface.
 */
public class JsToJavaProxyDeviceInfo implements DeviceInfo, JsMarshallingProxy {

    /**
     * The underlying Javascript proxy
     */
    private V8Object underlyingObject;

    /**
     * The associated Javascript runtime
     */
    private V8 runtime;

    /**
     * Trivial constructor.
     *
     * @param underlyingJsProxy a Javascript object
     */
    public JsToJavaProxyDeviceInfo(V8Object underlyingJsProxy) {
        // twin() yields a second handle to the same JavaScript object, so this proxy keeps its own
        // reference even after the caller releases theirs; the caller still owns underlyingJsProxy
        // and must release it separately.
        underlyingObject = underlyingJsProxy.twin();
        // The runtime is cached so every call can allocate its argument array in the same runtime
        // as the target object.
        runtime = underlyingObject.getRuntime();
    }

    /**
     * Get the underlying Javascript object.
     * The reference counter of the object is not augmented on call to this method, therefore no release call is necessary.
     *
     * @return the underlying Javascript object.
     */
    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public String getDeviceId() {
        // The getters take no arguments, but executeRaisingJSFunction still needs an argument
        // array; because each V8Array holds a native handle, it is released as soon as the call
        // returns.
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDeviceId", parameters);
        parameters.release();
        // A result that isJsNull reports becomes Java null; any other value must already be a
        // String, or the cast throws ClassCastException.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getDeviceHwId() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDeviceHwId", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getName() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getName", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public DeviceStatus getStatus() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getStatus", parameters);
        parameters.release();
        // The number returned by JavaScript is mapped to a constant through DeviceStatus.valueOf,
        // so the script must return a whole number that J2V8 delivers as Integer; a fractional
        // value arrives as Double and the cast fails.
        return MarshallingUtils.isJsNull(_internalResult) ? null : DeviceStatus.valueOf((Integer) _internalResult);
    }

    @Override
    public Calendar getLastBind() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLastBind", parameters);
        parameters.release();
        // A Calendar is created only for a non-null result, and its time is set from the
        // JavaScript number taken as epoch milliseconds. The value is read through Number because
        // J2V8 returns Integer only within int range: 1700000000000 exceeds 2147483647, so it
        // arrives as Double, and longValue turns it into 1700000000000L.
        Calendar _internalResultAsCalendar
                = MarshallingUtils.isJsNull(_internalResult) ? null : Calendar.getInstance();
        if (_internalResultAsCalendar != null)
            _internalResultAsCalendar.setTimeInMillis(((Number) _internalResult).longValue());
        return _internalResultAsCalendar;
    }

    @Override
    public Calendar getLastAccess() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLastAccess", parameters);
        parameters.release();
        // Same conversion as getLastBind: null stays null, and any other number becomes the
        // Calendar's time in epoch milliseconds.
        Calendar _internalResultAsCalendar
                = MarshallingUtils.isJsNull(_internalResult) ? null : Calendar.getInstance();
        if (_internalResultAsCalendar != null)
            _internalResultAsCalendar.setTimeInMillis(((Number) _internalResult).longValue());
        return _internalResultAsCalendar;
    }

    @Override
    public Location getLastAccessLocation() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLastAccessLocation", parameters);
        parameters.release();
        // Conversion into an android Location, including the null case, is left entirely to
        // locationFromJsValue.
        return MarshallingUtils.locationFromJsValue(_internalResult);
    }

    @Override
    public LocationAttributes getLastAccessLocationAttributes() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getLastAccessLocationAttributes", parameters);
        parameters.release();
        // The returned object handle is released only after marshalJsValueToInterface has read it,
        // and the null check stops a missing result from reaching release.
        com.ts.mobile.sdk.LocationAttributes _internalResultInterface = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, com.ts.mobile.sdk.LocationAttributes.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultInterface;
    }

    @Override
    public Calendar getRegistered() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getRegistered", parameters);
        parameters.release();
        Calendar _internalResultAsCalendar
                = MarshallingUtils.isJsNull(_internalResult) ? null : Calendar.getInstance();
        if (_internalResultAsCalendar != null)
            _internalResultAsCalendar.setTimeInMillis(((Number) _internalResult).longValue());
        return _internalResultAsCalendar;
    }

    @Override
    public String getModel() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getModel", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getOsType() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getOsType", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public String getOsVersion() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getOsVersion", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (String) _internalResult;
    }

    @Override
    public Integer getUseCount() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getUseCount", parameters);
        parameters.release();
        // The use count is cast straight to Integer, so the script must return a whole number
        // within int range.
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Integer) _internalResult;
    }

    @Override
    public Boolean getPushSupported() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getPushSupported", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public Boolean getIsCurrent() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getIsCurrent", parameters);
        parameters.release();
        return MarshallingUtils.isJsNull(_internalResult) ? null : (Boolean) _internalResult;
    }

    @Override
    public List<DeviceGroup> getGroups() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getGroups", parameters);
        parameters.release();
        // A null result yields a null list, while an empty JavaScript array yields an empty
        // LinkedList because the loop below never runs.
        List<DeviceGroup> _internalResultAsList
                = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<DeviceGroup>();
        if (_internalResultAsList != null) {
            V8Array _internalResultAsArray = (V8Array) _internalResult;
            int _internalResultLength = _internalResultAsArray.length();
            for (int i = 0; i < _internalResultLength; ++i) {
                // Each get(i) returns a new handle for an object element. It is released right
                // after its DeviceGroup proxy is built, so handles do not pile up across the loop.
                Object _internalResultArrayElement = _internalResultAsArray.get(i);
                _internalResultAsList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResultArrayElement, com.ts.mobile.sdk.DeviceGroup.class));
                if (_internalResultArrayElement != null)
                    ((Releasable) _internalResultArrayElement).release();
            }
        }
        // The array handle is released last, after every element has been read from it.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultAsList;
    }
}
