/*
 * Builds the JS prototype for a Java SDKConnectionSettings, so scripts can read and change the
 * server address, realm, app id, token name, token and crypto mode. Each field gets a getter that
 * returns the Java value. Each field also gets a setter that reads only the first argument, turns
 * a JS null into a Java null, and casts anything else. The five text fields pass as strings and
 * the crypto mode passes as a number.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.ConnectionCryptoMode;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactorySDKConnectionSettings extends JavaToJsProxyFactory<SDKConnectionSettings> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        // Linking to the prototype that getPrototypeForClass returns for SDKConnectionSettings
        // layers the generated accessors over that JS-side type.
        methods.put("__proto__", MarshallingUtils.getPrototypeForClass("SDKConnectionSettings", "com.ts.mobile.sdk", runtime));
        methods.put("getServerAddress", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                // Strings need no conversion and go back to JS as returned by the Java getter.
                return javaObject.getServerAddress();
            }
        }));
        methods.put("setServerAddress", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                Object arg = args.get(0);
                // The first argument must be a string or JS null; another type, such as a number,
                // fails the String cast with ClassCastException. Extra arguments are ignored,
                // since only index 0 is read.
                javaObject.setServerAddress(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getRealm", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                return javaObject.getRealm();
            }
        }));
        methods.put("setRealm", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                Object arg = args.get(0);
                // This follows the same rule as setServerAddress: JS null clears the realm and a
                // string sets it.
                javaObject.setRealm(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getAppId", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                return javaObject.getAppId();
            }
        }));
        methods.put("setAppId", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                Object arg = args.get(0);
                // JS null clears the app id; any other value is cast to String.
                javaObject.setAppId(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getTokenName", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                return javaObject.getTokenName();
            }
        }));
        methods.put("setTokenName", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                Object arg = args.get(0);
                // JS null clears the token name; any other value is cast to String.
                javaObject.setTokenName(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getToken", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                return javaObject.getToken();
            }
        }));
        methods.put("setToken", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                Object arg = args.get(0);
                // The token is stored as given, with no trimming or check done here.
                javaObject.setToken(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getCryptoMode", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                // The crypto mode goes to JS as its ordinal; for example, the first
                // ConnectionCryptoMode constant arrives as 0, so the constant order is part of
                // what scripts see.
                return javaObject.getCryptoMode().ordinal();
            }
        }));
        methods.put("setCryptoMode", new V8Function(runtime, new JavaToJsProxyCallback<SDKConnectionSettings>() {
            @Override
            public Object invokeOnJavaObject(SDKConnectionSettings javaObject, V8Array args) {
                Object arg = args.get(0);
                // A number from JS goes through ConnectionCryptoMode.valueOf, and JS null clears
                // the mode. A non-Integer argument fails the cast with ClassCastException.
                javaObject.setCryptoMode(MarshallingUtils.isJsNull(arg) ? null : ConnectionCryptoMode.valueOf((Integer)arg));
                return 0;
            }
        }));

        // All entries, including the V8Function wrappers, are added to one V8 object, which is
        // returned as the prototype for SDKConnectionSettings proxies.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
