/*
 * Exposes a TotpExtensionPoint to JavaScript with two functions. create forwards two string
 * arguments to the Java factory method and marshals the object it returns into a V8 object.
 * getTotpTypeName returns the type name string unchanged.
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
import com.ts.mobile.tarsusplugin.TotpExtensionPoint;

import java.util.HashMap;

public class JavaToJsProxyFactoryTotpExtensionPoint
    extends JavaToJsProxyFactory<TotpExtensionPoint> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "create",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpExtensionPoint>() {
              @Override
              public Object invokeOnJavaObject(TotpExtensionPoint javaObject, V8Array args) {
                // Both arguments are strings or JS null, so no handle needs releasing. A
                // non-string value fails the String cast.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                // Whatever create returns is passed through marshalInterfaceToJsValue with this
                // runtime, so the script receives a V8 object wrapping it.
                V8Object retValue =
                    MarshallingUtils.marshalInterfaceToJsValue(
                        javaObject.create(
                            MarshallingUtils.isJsNull(jsObj0) ? null : (String) jsObj0,
                            MarshallingUtils.isJsNull(jsObj1) ? null : (String) jsObj1),
                        runtime);
                return retValue;
              }
            }));
    map.put(
        "getTotpTypeName",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpExtensionPoint>() {
              @Override
              public Object invokeOnJavaObject(TotpExtensionPoint javaObject, V8Array args) {
                // The String goes back to the script as is, and no arguments are read.
                String retValue = javaObject.getTotpTypeName();
                return retValue;
              }
            }));
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
