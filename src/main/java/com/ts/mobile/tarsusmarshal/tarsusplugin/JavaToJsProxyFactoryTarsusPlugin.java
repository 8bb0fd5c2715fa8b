/*
 * Builds the JS prototype through which script code calls a native TarsusPlugin. It has one
 * initialize function, whose callback receives the Java plugin and the JS arguments, converts them
 * and forwards the call.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposes a native TarsusPlugin to JavaScript: initialize, with the JS host seen as a
 * TarsusPluginHost and the configuration as JSON.
 */
public class JavaToJsProxyFactoryTarsusPlugin extends JavaToJsProxyFactory<TarsusPlugin> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("initialize", new V8Function(runtime, new JavaToJsProxyCallback<TarsusPlugin>() {
            @Override
            public Object invokeOnJavaObject(TarsusPlugin javaObject, V8Array args) {
                // Arguments are read by position, host first and configuration second; a JS null
                // for either reaches initialize as Java null.
                Object host = args.get(0);
                Object configuration = args.get(1);
                javaObject.initialize(
                        MarshallingUtils.isJsNull(host) ? null : MarshallingUtils.marshalJsValueToInterface((V8Object) host, TarsusPluginHost.class),
                        MarshallingUtils.isJsNull(configuration) ? null : MarshallingUtils.dictionaryToJson((V8Object) configuration));
                // initialize gives nothing back, so a plain 0 is returned to the JS caller.
                return 0;
            }
        }));
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
