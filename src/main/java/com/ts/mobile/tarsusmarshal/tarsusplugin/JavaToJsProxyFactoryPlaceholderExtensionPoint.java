/*
 * Exposes a PlaceholderExtensionPoint to JavaScript through a prototype holding one function,
 * createPlaceholderAuthSession. The callback receives the wrapped Java object and the script's six
 * arguments and passes them on in the same order. The returned session is marshalled into a V8
 * object for the script.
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
import com.ts.mobile.tarsusplugin.PlaceholderExtensionPoint;

import java.util.HashMap;

public class JavaToJsProxyFactoryPlaceholderExtensionPoint
    extends JavaToJsProxyFactory<PlaceholderExtensionPoint> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "createPlaceholderAuthSession",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<PlaceholderExtensionPoint>() {
              @Override
              public Object invokeOnJavaObject(PlaceholderExtensionPoint javaObject, V8Array args) {
                // All six positional arguments are strings. Each one that isJsNull reports as JS
                // null becomes Java null, and any other non-string value fails the String cast.
                // Only strings are read, so no handle is released here.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                Object jsObj2 = args.get(2);
                Object jsObj3 = args.get(3);
                Object jsObj4 = args.get(4);
                Object jsObj5 = args.get(5);
                return MarshallingUtils.marshalInterfaceToJsValue(
                    javaObject.createPlaceholderAuthSession(
                        MarshallingUtils.isJsNull(jsObj0) ? null : (String) jsObj0,
                        MarshallingUtils.isJsNull(jsObj1) ? null : (String) jsObj1,
                        MarshallingUtils.isJsNull(jsObj2) ? null : (String) jsObj2,
                        MarshallingUtils.isJsNull(jsObj3) ? null : (String) jsObj3,
                        MarshallingUtils.isJsNull(jsObj4) ? null : (String) jsObj4,
                        MarshallingUtils.isJsNull(jsObj5) ? null : (String) jsObj5),
                    runtime);
              }
            }));
    // The map of names to V8Function objects is converted into the prototype object.
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
