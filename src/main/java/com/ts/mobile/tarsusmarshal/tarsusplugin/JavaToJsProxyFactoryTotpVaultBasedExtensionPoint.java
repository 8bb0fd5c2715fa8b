/*
 * Exposes a TotpVaultBasedExtensionPoint to JavaScript with the same two functions as the plain
 * TOTP extension point. create takes two strings and returns a marshalled object, and
 * getTotpTypeName returns a string.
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
import com.ts.mobile.tarsusplugin.TotpVaultBasedExtensionPoint;

import java.util.HashMap;

public class JavaToJsProxyFactoryTotpVaultBasedExtensionPoint
    extends JavaToJsProxyFactory<TotpVaultBasedExtensionPoint> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "create",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpVaultBasedExtensionPoint>() {
              @Override
              public Object invokeOnJavaObject(TotpVaultBasedExtensionPoint javaObject, V8Array args) {
                // Each argument is converted on its own: isJsNull maps JS null to Java null, and
                // anything else must be a string for the cast to succeed.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                // The Java result is wrapped for this runtime before returning. No argument
                // handles are released, since strings are not Releasable.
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
            new JavaToJsProxyCallback<TotpVaultBasedExtensionPoint>() {
              @Override
              public Object invokeOnJavaObject(TotpVaultBasedExtensionPoint javaObject, V8Array args) {
                // getTotpTypeName ignores its arguments and returns the Java string directly.
                String retValue = javaObject.getTotpTypeName();
                return retValue;
              }
            }));
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
