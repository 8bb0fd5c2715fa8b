/*
 * Builds the JS prototype for a Java RedirectInput, exposing a getter and a setter for its
 * redirect response, both of which carry the RedirectResponseType value as a number rather than an
 * object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.RedirectInput;
import com.ts.mobile.sdk.RedirectResponseType;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryRedirectInput extends JavaToJsProxyFactory<RedirectInput> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        methods.put("__proto__", MarshallingUtils.getPrototypeForClass("RedirectInput", "com.ts.mobile.sdk", runtime));
        methods.put("getRedirectResponse", new V8Function(runtime, new JavaToJsProxyCallback<RedirectInput>() {
            @Override
            public Object invokeOnJavaObject(RedirectInput javaObject, V8Array args) {
                // The response is sent as its ordinal, so reordering the RedirectResponseType
                // constants changes what scripts receive.
                return javaObject.getRedirectResponse().ordinal();
            }
        }));
        methods.put("setRedirectResponse", new V8Function(runtime, new JavaToJsProxyCallback<RedirectInput>() {
            @Override
            public Object invokeOnJavaObject(RedirectInput javaObject, V8Array args) {
                Object arg = args.get(0);
                // A JS null clears the response. Otherwise the argument is cast to Integer and
                // given to RedirectResponseType.valueOf, so a string or object from the script
                // fails with ClassCastException.
                javaObject.setRedirectResponse(MarshallingUtils.isJsNull(arg) ? null : RedirectResponseType.valueOf((Integer)arg));
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
