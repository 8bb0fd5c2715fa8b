/*
 * Builds a read-only JavaScript prototype for a MobileApproval, in which every function is a
 * getter and none is a setter. Four getters return the Java value unchanged. The three Calendar
 * timestamps become millisecond counts, and the status becomes its enum ordinal. The map has no
 * __proto__ entry, so no parent prototype is linked from MarshallingUtils.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.MobileApproval;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

public class JavaToJsProxyFactoryMobileApproval extends JavaToJsProxyFactory<MobileApproval> {

    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        map.put("isExpired", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                // The expiry flag is passed through as Java returns it.
                return javaObject.isExpired();
            }
        }));
        map.put("getApprovalId", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                return javaObject.getApprovalId();
            }
        }));
        map.put("getSource", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                return javaObject.getSource();
            }
        }));
        map.put("getTitle", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                return javaObject.getTitle();
            }
        }));
        map.put("getDetails", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                return javaObject.getDetails();
            }
        }));
        map.put("getCreationTime", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                java.util.Calendar _returnValue = javaObject.getCreationTime();
                // JS numbers are doubles, so the Calendar's milliseconds since the epoch are
                // widened to double; 1500 ms after the epoch becomes 1500.0, which JS can pass to
                // new Date. The value is exact up to 2^53 ms.
                return (double) _returnValue.getTimeInMillis();
            }
        }));
        map.put("getFinishTime", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                java.util.Calendar _returnValue = javaObject.getFinishTime();
                // The same epoch-millisecond conversion as getCreationTime.
                return (double) _returnValue.getTimeInMillis();
            }
        }));
        map.put("getExpiresAt", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                java.util.Calendar _returnValue = javaObject.getExpiresAt();
                // The same epoch-millisecond conversion as getCreationTime, so JS can compare the
                // three timestamps directly.
                return (double) _returnValue.getTimeInMillis();
            }
        }));
        map.put("getStatus", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.MobileApproval>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.MobileApproval javaObject, V8Array parameters) {
                // The status is sent as its ordinal, so JS compares it against numbers and the
                // order of the enum constants matters.
                return javaObject.getStatus().ordinal();

            }
        }));
        // The returned object carries the nine getters above.
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
