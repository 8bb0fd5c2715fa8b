/*
 * Builds the JavaScript prototype through which scripts in a V8 runtime read and write the fields
 * of a FidoAuthFailureResponse Java object. createPrototype fills a map with one V8Function per
 * accessor and then turns the map into a V8Object. Each V8Function wraps a JavaToJsProxyCallback
 * that receives the target Java object and the call's argument array. Values cross in fixed forms:
 * the flags as Boolean, the registration status as an enum ordinal, and the failure error through
 * MarshallingUtils interface marshalling. After the prototype is built, the map's Java-side
 * handles are released.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.FidoAuthFailureResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryFidoAuthFailureResponse extends JavaToJsProxyFactory<FidoAuthFailureResponse> {

    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        // The __proto__ entry chains this prototype to the one
        // MarshallingUtils.getPrototypeForClass supplies for FidoAuthFailureResponse in
        // com.ts.mobile.sdk, so JS lookups that miss the functions below continue there.
        map.put("__proto__", MarshallingUtils.getPrototypeForClass("FidoAuthFailureResponse", "com.ts.mobile.sdk", runtime));
        map.put("getFailureError", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(FidoAuthFailureResponse javaObject, V8Array parameters) {
                // The error is an interface value, not a primitive, so it is wrapped for JS by
                // marshalInterfaceToJsValue in this same runtime rather than returned as it is.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getFailureError(), runtime);

            }
        }));
        map.put("setFailureError", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                Object _v8param0 = parameters.get(0);
                // Argument 0 is expected to be a JS object; it is cast to V8Object and converted
                // into an AuthenticationError by MarshallingUtils before the setter sees it.
                com.ts.mobile.sdk.AuthenticationError _param0 = MarshallingUtils.marshalJsValueToInterface((V8Object) _v8param0, com.ts.mobile.sdk.AuthenticationError.class);

                javaObject.setFailureError(_param0);

                // The handle from parameters.get is a V8Object that this callback now owns, so it
                // is released, but only after the setter has the converted value; a null argument
                // has nothing to release.
                if (_v8param0 != null) {
                    ((Releasable) _v8param0).release();
                }
                // The Java setter returns nothing, so the setters report 0 back to the JS caller.
                return 0;
            }
        }));
        map.put("getExpired", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                return javaObject.getExpired();
            }
        }));
        map.put("setExpired", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                Boolean _param0;
                Object _v8param0 = parameters.get(0);
                // A value that isJsNull flags becomes Java null; anything else is cast to Boolean,
                // so a JS string or number here throws ClassCastException.
                _param0 = (Boolean) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setExpired(_param0);

                return 0;
            }
        }));
        map.put("getRegistered", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                return javaObject.getRegistered();
            }
        }));
        map.put("setRegistered", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                Boolean _param0;
                Object _v8param0 = parameters.get(0);
                // Same null-or-Boolean conversion as setExpired; setRegistered(null) is passed
                // through, not turned into false.
                _param0 = (Boolean) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setRegistered(_param0);

                return 0;
            }
        }));
        map.put("getRegistrationStatus", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                com.ts.mobile.sdk.AuthenticatorRegistrationStatus _returnValue = javaObject.getRegistrationStatus();
                // The enum crosses to JS as its ordinal, so reordering the
                // AuthenticatorRegistrationStatus constants changes the numbers JS sees. A null
                // status goes as null.
                return _returnValue == null ? null : _returnValue.ordinal();

            }
        }));
        map.put("setRegistrationStatus", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                com.ts.mobile.sdk.AuthenticatorRegistrationStatus _param0;
                Object _v8param0 = parameters.get(0);
                // The reverse of getRegistrationStatus: the (int) cast unboxes the argument and
                // needs an Integer, and the number is resolved through
                // AuthenticatorRegistrationStatus.valueOf(int), so a JS 2 becomes valueOf(2).
                _param0 = MarshallingUtils.isJsNull(_v8param0) ? null : com.ts.mobile.sdk.AuthenticatorRegistrationStatus.valueOf((int) _v8param0);

                javaObject.setRegistrationStatus(_param0);

                return 0;
            }
        }));
        map.put("getLocked", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                return javaObject.getLocked();
            }
        }));
        map.put("setLocked", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FidoAuthFailureResponse>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FidoAuthFailureResponse javaObject, V8Array parameters) {
                Boolean _param0;
                Object _v8param0 = parameters.get(0);
                // A JS null clears the locked flag to Java null rather than false; other values
                // must already be Boolean.
                _param0 = (Boolean) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setLocked(_param0);

                return 0;
            }
        }));
        // toV8Object builds a fresh JS object with one property per map entry, including
        // __proto__, which sets its parent.
        V8Object prototype = V8ObjectUtils.toV8Object(runtime, map);
        // The prototype now holds the functions and its parent, so the map's handles are released.
        for (Object handle : map.values()) {
            ((Releasable) handle).release();
        }
        return prototype;
    }
}
