/*
 * Exposes a Fido2AuthenticationFailedResponse's failure error to JS. The getter wraps the Java
 * AuthenticationError as a JS value with marshalInterfaceToJsValue. The setter converts a JS
 * object back into an AuthenticationError with marshalJsValueToInterface and then releases the
 * argument.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.Fido2AuthenticationFailedResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for Fido2AuthenticationFailedResponse objects: each function calls the
 * Java method of the same name.
 */
public class JavaToJsProxyFactoryFido2AuthenticationFailedResponse extends JavaToJsProxyFactory<Fido2AuthenticationFailedResponse> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getFailureError", new V8Function(runtime, new JavaToJsProxyCallback<Fido2AuthenticationFailedResponse>() {
            @Override
            public Object invokeOnJavaObject(Fido2AuthenticationFailedResponse javaObject, V8Array args) {
                // A new JS value is produced on each call and handed to JS unreleased, since JS
                // now holds it.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getFailureError(), runtime);
            }
        }));
        methods.put("setFailureError", new V8Function(runtime, new JavaToJsProxyCallback<Fido2AuthenticationFailedResponse>() {
            @Override
            public Object invokeOnJavaObject(Fido2AuthenticationFailedResponse javaObject, V8Array args) {
                Object failureErrorJs = args.get(0);
                // The argument is cast to V8Object, so a primitive throws ClassCastException. The
                // conversion targets the AuthenticationError interface.
                javaObject.setFailureError(MarshallingUtils.marshalJsValueToInterface((V8Object) failureErrorJs, AuthenticationError.class));
                // Released only after the Java value has been built; a null argument skips the
                // release.
                if (failureErrorJs != null) ((Releasable) failureErrorJs).release();
                // The JS call yields 0.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
