/*
 * Builds the JS prototype for a Java TotpGenerationRequest, giving scripts a getter and a setter
 * for the user id, user handle type, challenge and generator name. Text fields pass as strings,
 * with JS null mapped to Java null, and the handle type passes as a number in both directions. No
 * __proto__ entry is added, so the eight accessors are the only properties this map supplies.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.UserHandleType;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryTotpGenerationRequest extends JavaToJsProxyFactory<TotpGenerationRequest> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        // Each V8Function wraps a callback that receives the Java object behind the proxy and the
        // JS arguments; the callback's return value goes back to the script.
        methods.put("getUserId", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                return javaObject.getUserId();
            }
        }));
        methods.put("setUserId", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                Object arg = args.get(0);
                // Only the first argument is read. JS null clears the user id, and a non-string
                // fails the String cast.
                javaObject.setUserId(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getUserHandleType", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                // The handle type goes to JS as its ordinal (a cleared type as null), so the order
                // of the UserHandleType constants is part of the contract with scripts.
                UserHandleType result = javaObject.getUserHandleType();
                return result == null ? null : result.ordinal();
            }
        }));
        methods.put("setUserHandleType", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                Object arg = args.get(0);
                // A JS null clears the handle type, which getUserHandleType then reports as null.
                // A number goes through UserHandleType.valueOf, and a non-Integer argument fails
                // the cast.
                javaObject.setUserHandleType(MarshallingUtils.isJsNull(arg) ? null : UserHandleType.valueOf((Integer)arg));
                return 0;
            }
        }));
        methods.put("getChallenge", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                // The challenge goes back to JS as the String held by the Java object.
                return javaObject.getChallenge();
            }
        }));
        methods.put("setChallenge", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                Object arg = args.get(0);
                // This uses the same null-or-string rule as setUserId, applied to the challenge.
                javaObject.setChallenge(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getGeneratorName", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                return javaObject.getGeneratorName();
            }
        }));
        methods.put("setGeneratorName", new V8Function(runtime, new JavaToJsProxyCallback<TotpGenerationRequest>() {
            @Override
            public Object invokeOnJavaObject(TotpGenerationRequest javaObject, V8Array args) {
                Object arg = args.get(0);
                // JS null clears the generator name; any other value is cast to String.
                javaObject.setGeneratorName(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));

        // The map, holding only the eight accessor functions, becomes one V8 object that is
        // returned as the prototype.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
