/*
 * Builds the JS prototype for a Java UIDeviceManagementSession, forwarding startSession,
 * setSessionDevicesList and endSession. Callbacks that take arguments read them by position,
 * convert them with MarshallingUtils, call the Java object, and then release the V8 handles they
 * read. Each callback returns 0 to JS.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.sdk.ManagedDevice;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIDeviceManagementSession;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the JS prototype for UIDeviceManagementSession objects: each function calls the Java
 * method of the same name.
 */
public class JavaToJsProxyFactoryUIDeviceManagementSession extends JavaToJsProxyFactory<UIDeviceManagementSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UIDeviceManagementSession>() {
            @Override
            public Object invokeOnJavaObject(UIDeviceManagementSession javaObject, V8Array args) {
                // Positions are sessionServices, action, clientContext, matching the JS call.
                Object sessionServicesJs = args.get(0);
                Object actionJs = args.get(1);
                Object clientContextJs = args.get(2);
                // The services and action objects are marshalled to their Java interfaces, and the
                // context object goes through canonicalMapJsValueToObject.
                javaObject.startSession(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) sessionServicesJs, DeviceManagementSessionServices.class),
                        MarshallingUtils.marshalJsValueToInterface((V8Object) actionJs, PolicyAction.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs));
                // All three handles are freed after the Java call, so they stay valid while being
                // converted.
                if (sessionServicesJs != null) ((Releasable) sessionServicesJs).release();
                if (actionJs != null) ((Releasable) actionJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                return 0;
            }
        }));
        methods.put("setSessionDevicesList", new V8Function(runtime, new JavaToJsProxyCallback<UIDeviceManagementSession>() {
            @Override
            public Object invokeOnJavaObject(UIDeviceManagementSession javaObject, V8Array args) {
                Object devicesJs = args.get(0);
                // JS null gives a null list and an empty array an empty list. Otherwise each
                // device is converted to a ManagedDevice in array order.
                List<ManagedDevice> devicesList = MarshallingUtils.isJsNull(devicesJs) ? null : new LinkedList<ManagedDevice>();
                if (devicesList != null) {
                    V8Array devicesArray = (V8Array) devicesJs;
                    for (int i = 0, length = devicesArray.length(); i < length; i++) {
                        Object devicesItem = devicesArray.get(i);
                        devicesList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) devicesItem, ManagedDevice.class));
                        // Each item handle is released as soon as its device has been marshalled.
                        if (devicesItem != null) ((Releasable) devicesItem).release();
                    }
                }
                // The JS array handle is freed only after the Java side has the complete list.
                javaObject.setSessionDevicesList(devicesList);
                if (devicesJs != null) ((Releasable) devicesJs).release();
                return 0;
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UIDeviceManagementSession>() {
            @Override
            public Object invokeOnJavaObject(UIDeviceManagementSession javaObject, V8Array args) {
                // Takes no arguments and returns 0.
                javaObject.endSession();
                return 0;
            }
        }));

        // Converts the map of three functions into the prototype V8Object.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
