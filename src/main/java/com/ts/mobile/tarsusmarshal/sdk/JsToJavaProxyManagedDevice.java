/*
 * Java view of a JS managed device, giving its device info and the management actions it allows.
 * Both getters call the JS method of the same name. The info object is marshalled through
 * MarshallingUtils.marshalJsValueToInterface. The action array is walked item by item, with each
 * integer mapped to DeviceManagementAction.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.DeviceInfo;
import com.ts.mobile.sdk.DeviceManagementAction;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Java view of a JS ManagedDevice object: each method calls the JS method of the same name.
 */
public class JsToJavaProxyManagedDevice implements ManagedDevice, JsMarshallingProxy {
    private V8Object underlyingObject;
    private V8 runtime;

    public JsToJavaProxyManagedDevice(V8Object underlyingJsProxy) {
        // A twin of its own, so the caller may release the handle it passed in.
        underlyingObject = underlyingJsProxy.twin();
        runtime = underlyingObject.getRuntime();
    }

    @Override
    public V8Object getUnderlyingJsObject() {
        return underlyingObject;
    }

    @Override
    public DeviceInfo getInfo() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getInfo", parameters);
        parameters.release();
        // Marshalled before the release below, which would otherwise leave a dead handle to read.
        DeviceInfo result = MarshallingUtils.marshalJsValueToInterface((V8Object) _internalResult, DeviceInfo.class);
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return result;
    }

    @Override
    public List<DeviceManagementAction> getAvailableActions() {
        V8Array parameters = new V8Array(runtime);
        Object _internalResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getAvailableActions", parameters);
        parameters.release();
        // JS null gives a null list, not an empty one; an empty JS array gives an empty list.
        List<DeviceManagementAction> _internalResultList = MarshallingUtils.isJsNull(_internalResult) ? null : new LinkedList<DeviceManagementAction>();
        if (_internalResultList != null) {
            V8Array _internalResultArray = (V8Array) _internalResult;
            for (int i = 0, length = _internalResultArray.length(); i < length; i++) {
                Object _internalResultItem = _internalResultArray.get(i);
                // Example: the JS array [0, null] gives a two-entry list of
                // DeviceManagementAction.valueOf(0) and null; null entries are kept, so positions
                // match the JS array.
                _internalResultList.add(MarshallingUtils.isJsNull(_internalResultItem) ? null : DeviceManagementAction.valueOf((Integer) _internalResultItem));
                // Integers are not Releasable; the check only frees an item that is a V8 handle.
                if (_internalResultItem instanceof Releasable) ((Releasable) _internalResultItem).release();
            }
        }
        // The array is released after the loop, since items are read from it.
        if (_internalResult != null) ((Releasable) _internalResult).release();
        return _internalResultList;
    }
}
