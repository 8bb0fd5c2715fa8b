/*
 * Exposes an AuthenticationError's error code, message and data to JS as getter and setter pairs.
 * Error codes cross as integers: the getter returns the enum constant's ordinal, and the setter
 * rebuilds a constant with AuthenticationErrorCode.valueOf. Messages pass as plain strings, and
 * data is converted between Java JSON and a JS dictionary. The code and message setters turn a JS
 * null into a Java null through isJsNull. setData hands its argument straight to dictionaryToJson,
 * and every setter yields 0.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for AuthenticationError objects: each function calls the Java method of
 * the same name.
 */
public class JavaToJsProxyFactoryAuthenticationError extends JavaToJsProxyFactory<AuthenticationError> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getErrorCode", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticationError>() {
            @Override
            public Object invokeOnJavaObject(AuthenticationError javaObject, V8Array args) {
                AuthenticationErrorCode result = javaObject.getErrorCode();
                // A code declared third in the enum reaches JS as 2. A null code reaches JS as
                // null instead of throwing on ordinal().
                return result == null ? null : result.ordinal();
            }
        }));
        methods.put("setErrorCode", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticationError>() {
            @Override
            public Object invokeOnJavaObject(AuthenticationError javaObject, V8Array args) {
                Object errorCodeJs = args.get(0);
                // The value must arrive as an Integer, or the cast throws ClassCastException.
                // valueOf receives the same kind of number that getErrorCode returns.
                javaObject.setErrorCode(MarshallingUtils.isJsNull(errorCodeJs) ? null : AuthenticationErrorCode.valueOf((Integer) errorCodeJs));
                return 0;
            }
        }));
        methods.put("getMessage", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticationError>() {
            @Override
            public Object invokeOnJavaObject(AuthenticationError javaObject, V8Array args) {
                return javaObject.getMessage();
            }
        }));
        methods.put("setMessage", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticationError>() {
            @Override
            public Object invokeOnJavaObject(AuthenticationError javaObject, V8Array args) {
                Object messageJs = args.get(0);
                // A value that isJsNull accepts clears the message; any other non-string value
                // fails the String cast.
                javaObject.setMessage(MarshallingUtils.isJsNull(messageJs) ? null : (String) messageJs);
                return 0;
            }
        }));
        methods.put("getData", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticationError>() {
            @Override
            public Object invokeOnJavaObject(AuthenticationError javaObject, V8Array args) {
                // Each call builds a new JS dictionary from the stored data.
                return MarshallingUtils.jsonToDictionary(javaObject.getData(), runtime);
            }
        }));
        methods.put("setData", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticationError>() {
            @Override
            public Object invokeOnJavaObject(AuthenticationError javaObject, V8Array args) {
                Object dataJs = args.get(0);
                // The cast requires a JS object; a primitive throws ClassCastException.
                javaObject.setData(MarshallingUtils.dictionaryToJson((V8Object) dataJs));
                // Released after dictionaryToJson has read it; null skips the release.
                if (dataJs != null) ((Releasable) dataJs).release();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
