/*
 * Builds the JS prototype for a Java TotpChallenge, with a getter and a setter for its text value
 * and for its format. The format crosses as a marshalled object rather than a number: getFormat
 * converts the Java value to a JS value, and setFormat converts a JS object back and then releases
 * its handle.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TotpChallenge;
import com.ts.mobile.sdk.TotpChallengeFormat;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryTotpChallenge extends JavaToJsProxyFactory<TotpChallenge> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        methods.put("__proto__", MarshallingUtils.getPrototypeForClass("TotpChallenge", "com.ts.mobile.sdk", runtime));
        methods.put("getValue", new V8Function(runtime, new JavaToJsProxyCallback<TotpChallenge>() {
            @Override
            public Object invokeOnJavaObject(TotpChallenge javaObject, V8Array args) {
                return javaObject.getValue();
            }
        }));
        methods.put("setValue", new V8Function(runtime, new JavaToJsProxyCallback<TotpChallenge>() {
            @Override
            public Object invokeOnJavaObject(TotpChallenge javaObject, V8Array args) {
                Object arg = args.get(0);
                // JS null clears the value; any other argument must be a string, or the cast
                // throws ClassCastException.
                javaObject.setValue(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));
        methods.put("getFormat", new V8Function(runtime, new JavaToJsProxyCallback<TotpChallenge>() {
            @Override
            public Object invokeOnJavaObject(TotpChallenge javaObject, V8Array args) {
                // The format reaches the script as a marshalled JS value, so scripts read an
                // object rather than an ordinal.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getFormat(), runtime);
            }
        }));
        methods.put("setFormat", new V8Function(runtime, new JavaToJsProxyCallback<TotpChallenge>() {
            @Override
            public Object invokeOnJavaObject(TotpChallenge javaObject, V8Array args) {
                Object arg = args.get(0);
                // The handle is converted to a TotpChallengeFormat first and released only after
                // setFormat returns. The null check skips the release when no handle came back
                // from args.get.
                javaObject.setFormat(MarshallingUtils.marshalJsValueToInterface((V8Object)arg, TotpChallengeFormat.class));
                if (arg != null) {
                    ((Releasable)arg).release();
                }
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
