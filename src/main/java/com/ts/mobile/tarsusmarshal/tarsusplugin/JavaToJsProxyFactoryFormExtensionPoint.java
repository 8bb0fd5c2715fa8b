/*
 * Exposes a FormExtensionPoint to JavaScript through a prototype holding one function,
 * createFormSession. When script calls it, JavaToJsProxyCallback routes the call to the wrapped
 * Java object, and the returned session is marshalled back into a V8 object for the caller.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.FormExtensionPoint;

import java.util.HashMap;

public class JavaToJsProxyFactoryFormExtensionPoint extends JavaToJsProxyFactory<FormExtensionPoint> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "createFormSession",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<FormExtensionPoint>() {
              @Override
              public Object invokeOnJavaObject(FormExtensionPoint javaObject, V8Array args) {
                // Argument 0 is a string or JS null. Argument 1 is a V8Object dictionary, which
                // dictionaryToJson turns into JSON before the Java call.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                V8Object retValue =
                    MarshallingUtils.marshalInterfaceToJsValue(
                        javaObject.createFormSession(
                            MarshallingUtils.isJsNull(jsObj0) ? null : (String) jsObj0,
                            MarshallingUtils.dictionaryToJson((V8Object) jsObj1)),
                        runtime);
                // The dictionary handle from args.get is released only after the Java call and the
                // marshalling have finished, so the JSON conversion still reads a live object.
                if (jsObj1 != null) {
                  ((Releasable) jsObj1).release();
                }
                return retValue;
              }
            }));
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
