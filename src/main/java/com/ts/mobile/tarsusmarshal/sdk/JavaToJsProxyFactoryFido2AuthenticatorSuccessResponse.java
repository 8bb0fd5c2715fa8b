/*
 * Exposes a Fido2AuthenticatorSuccessResponse's FIDO2 response to JS as a dictionary. Reads
 * convert the stored Java JSON with jsonToDictionary. Writes convert a JS object with
 * dictionaryToJson, then release the JS handle after the Java setter has the converted value.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.Fido2AuthenticatorSuccessResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for Fido2AuthenticatorSuccessResponse objects: each function calls the
 * Java method of the same name.
 */
public class JavaToJsProxyFactoryFido2AuthenticatorSuccessResponse extends JavaToJsProxyFactory<Fido2AuthenticatorSuccessResponse> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getFido2Response", new V8Function(runtime, new JavaToJsProxyCallback<Fido2AuthenticatorSuccessResponse>() {
            @Override
            public Object invokeOnJavaObject(Fido2AuthenticatorSuccessResponse javaObject, V8Array args) {
                // A fresh dictionary is built on every read, so JS edits to it stay on the JS
                // side.
                return MarshallingUtils.jsonToDictionary(javaObject.getFido2Response(), runtime);
            }
        }));
        methods.put("setFido2Response", new V8Function(runtime, new JavaToJsProxyCallback<Fido2AuthenticatorSuccessResponse>() {
            @Override
            public Object invokeOnJavaObject(Fido2AuthenticatorSuccessResponse javaObject, V8Array args) {
                Object fido2ResponseJs = args.get(0);
                // The cast to V8Object rejects a primitive argument with ClassCastException.
                javaObject.setFido2Response(MarshallingUtils.dictionaryToJson((V8Object) fido2ResponseJs));
                // The handle is freed after conversion; a null argument skips the release.
                if (fido2ResponseJs != null) ((Releasable) fido2ResponseJs).release();
                // The JS call yields 0.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
