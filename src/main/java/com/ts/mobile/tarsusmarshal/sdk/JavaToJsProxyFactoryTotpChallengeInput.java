/*
 * Builds the JS prototype for a Java TotpChallengeInput, exposing its challenge string through a
 * getter and a setter and linking the object to the prototype that getPrototypeForClass returns
 * for that class.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TotpChallengeInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryTotpChallengeInput extends JavaToJsProxyFactory<TotpChallengeInput> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        methods.put("__proto__", MarshallingUtils.getPrototypeForClass("TotpChallengeInput", "com.ts.mobile.sdk", runtime));
        methods.put("getChallenge", new V8Function(runtime, new JavaToJsProxyCallback<TotpChallengeInput>() {
            @Override
            public Object invokeOnJavaObject(TotpChallengeInput javaObject, V8Array args) {
                // The challenge is a Java String, so it is returned without conversion.
                return javaObject.getChallenge();
            }
        }));
        methods.put("setChallenge", new V8Function(runtime, new JavaToJsProxyCallback<TotpChallengeInput>() {
            @Override
            public Object invokeOnJavaObject(TotpChallengeInput javaObject, V8Array args) {
                Object arg = args.get(0);
                // JS null clears the challenge; other values must be strings, or the String cast
                // throws ClassCastException. The setter answers JS with 0.
                javaObject.setChallenge(MarshallingUtils.isJsNull(arg) ? null : (String)arg);
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
