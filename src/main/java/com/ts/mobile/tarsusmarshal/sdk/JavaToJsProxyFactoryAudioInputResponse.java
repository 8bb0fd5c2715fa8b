/*
 * Gives JS a getter and a setter for an AudioInputResponse's acquisition response, converting
 * between the Java JSON value and a JS dictionary through MarshallingUtils in each direction. The
 * getter builds a fresh JS value with jsonToDictionary on every call. The setter converts its JS
 * object argument with dictionaryToJson and then releases that argument's handle.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AudioInputResponse;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for AudioInputResponse objects: each function calls the Java method of
 * the same name.
 */
public class JavaToJsProxyFactoryAudioInputResponse extends JavaToJsProxyFactory<AudioInputResponse> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getAcquisitionResponse", new V8Function(runtime, new JavaToJsProxyCallback<AudioInputResponse>() {
            @Override
            public Object invokeOnJavaObject(AudioInputResponse javaObject, V8Array args) {
                // A new dictionary is built on each call, so JS changes to it do not reach the
                // Java object unless they are passed back through setAcquisitionResponse.
                return MarshallingUtils.jsonToDictionary(javaObject.getAcquisitionResponse(), runtime);
            }
        }));
        methods.put("setAcquisitionResponse", new V8Function(runtime, new JavaToJsProxyCallback<AudioInputResponse>() {
            @Override
            public Object invokeOnJavaObject(AudioInputResponse javaObject, V8Array args) {
                Object acquisitionResponseJs = args.get(0);
                // The argument is cast to V8Object, so a JS primitive throws ClassCastException
                // before the setter runs.
                javaObject.setAcquisitionResponse(MarshallingUtils.dictionaryToJson((V8Object) acquisitionResponseJs));
                // Released only after dictionaryToJson has read it; a null argument skips the
                // release.
                if (acquisitionResponseJs != null) ((Releasable) acquisitionResponseJs).release();
                // The JS call yields 0 whatever was set.
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
