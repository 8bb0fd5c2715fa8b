/*
 * Exposes a Java UIStyle to JavaScript as a prototype of getter functions, each of which ignores
 * its JS arguments and returns the value from the Java object. The image URL, mask, font name,
 * font size and bold settings are returned unconverted. The three colors are first marshalled into
 * JS values in the same runtime.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.UIStyle;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for UIStyle objects: each function calls the Java method of the same
 * name.
 */
public class JavaToJsProxyFactoryUIStyle extends JavaToJsProxyFactory<UIStyle> {
    /**
     * Every function and the returned prototype are created in the runtime passed in here.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Maps each name to its function, and the prototype gets one property per entry.
        Map<String, Object> methods = new HashMap<>();
        methods.put("getImageUrl", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                // Returned unconverted; unlike the color getters below, no marshalling step is
                // applied.
                return javaObject.getImageUrl();
            }
        }));
        methods.put("getMaskInput", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                return javaObject.getMaskInput();
            }
        }));
        methods.put("getFontName", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                return javaObject.getFontName();
            }
        }));
        methods.put("getFontSize", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                return javaObject.getFontSize();
            }
        }));
        methods.put("getFontBold", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                return javaObject.getFontBold();
            }
        }));
        methods.put("getTintColor", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                // A color is an interface object, not a plain value, so it passes through
                // marshalInterfaceToJsValue. The resulting handle is returned to JS and is not
                // released here.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getTintColor(), runtime);
            }
        }));
        methods.put("getLineColor", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getLineColor(), runtime);
            }
        }));
        methods.put("getBackgroundColor", new V8Function(runtime, new JavaToJsProxyCallback<UIStyle>() {
            @Override
            public Object invokeOnJavaObject(UIStyle javaObject, V8Array args) {
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getBackgroundColor(), runtime);
            }
        }));

        // Turns the map into the single V8 object used as the prototype.
        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
