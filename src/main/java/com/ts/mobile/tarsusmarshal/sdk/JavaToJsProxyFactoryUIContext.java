package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.UIContext;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This per-UIContext-interface class implements a V8 prototype object for a Java-to-JS proxy for
 * UIContext instances in Java space.
 *
 * It binds each JavaScript prototype method to the corresponding Java method.
 *
 * The class does not hold any state.
 */
public class JavaToJsProxyFactoryUIContext extends JavaToJsProxyFactory<UIContext> {

    /**
     * Builds a prototype with getString, formatString and getStyle. No __proto__ entry is set, so
     * this prototype is not chained to a registered prototype.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Create and prepare our prototype object
        final Map<String, Object> prototype = new HashMap<>();


        // no lock for getString
        prototype.put("getString", new V8Function(runtime, new JavaToJsProxyCallback<UIContext>() { 
            @Override
            public Object invokeOnJavaObject(UIContext _this, V8Array args) {
                String resourceKey;
                Object marshalledV8Value_resourceKey = args.get(0);
                // JS null gives a null key; a key that is not a string fails the String cast.
                resourceKey = (MarshallingUtils.isJsNull(marshalledV8Value_resourceKey)) ? null : (String) marshalledV8Value_resourceKey;

                return _this.getString(resourceKey);
            }
        }));

        // no lock for formatString
        prototype.put("formatString", new V8Function(runtime, new JavaToJsProxyCallback<UIContext>() { 
            @Override
            public Object invokeOnJavaObject(UIContext _this, V8Array args) {
                String resourceKey;
                List<String> params;
                Object marshalledV8Value_resourceKey = args.get(0);
                resourceKey = (MarshallingUtils.isJsNull(marshalledV8Value_resourceKey)) ? null : (String) marshalledV8Value_resourceKey;
                Object marshalledV8Value_params = args.get(1);
                params = null;
                // JS null leaves params null. Otherwise each array element is copied in order into
                // a new list, and null elements are kept as null entries rather than skipped.
                if (!MarshallingUtils.isJsNull(marshalledV8Value_params)) {
                    params = new LinkedList<>();
                    V8Array marshalledV8ArrayImpl_params = (V8Array) marshalledV8Value_params;
                    for (int i = 0, length = marshalledV8ArrayImpl_params.length(); i < length; i++) {
                        Object marshalledV8Array_params = marshalledV8ArrayImpl_params.get(i);
                        // String elements are plain Java values, so unlike interface elements
                        // there is no handle to release.
                        params.add((MarshallingUtils.isJsNull(marshalledV8Array_params)) ? null : (String) marshalledV8Array_params);
                    }
                }

                // The arguments are positional: resourceKey is args[0] and params is args[1].
                return _this.formatString(resourceKey, params);
            }
        }));

        // no lock for getStyle
        prototype.put("getStyle", new V8Function(runtime, new JavaToJsProxyCallback<UIContext>() { 
            @Override
            public Object invokeOnJavaObject(UIContext _this, V8Array args) {
                List<String> classNames;
                Object marshalledV8Value_classNames = args.get(0);
                classNames = null;
                // This is the same conversion as for params: JS null gives a null list, an empty
                // array gives an empty list, and an element that is not a string throws
                // ClassCastException.
                if (!MarshallingUtils.isJsNull(marshalledV8Value_classNames)) {
                    classNames = new LinkedList<>();
                    V8Array marshalledV8ArrayImpl_classNames = (V8Array) marshalledV8Value_classNames;
                    for (int i = 0, length = marshalledV8ArrayImpl_classNames.length(); i < length; i++) {
                        Object marshalledV8Array_classNames = marshalledV8ArrayImpl_classNames.get(i);
                        classNames.add((MarshallingUtils.isJsNull(marshalledV8Array_classNames)) ? null : (String) marshalledV8Array_classNames);
                    }
                }

                // Unlike the strings above, the getStyle result goes through interface
                // marshalling, and it is returned as whatever JS value the marshaller produces.
                return MarshallingUtils.marshalInterfaceToJsValue(_this.getStyle(classNames), runtime);
            }
        }));

        // Transfer our Java method object map prototype properties to a V8 prototype object.
        return V8ObjectUtils.toV8Object(runtime, prototype);
    }
}
