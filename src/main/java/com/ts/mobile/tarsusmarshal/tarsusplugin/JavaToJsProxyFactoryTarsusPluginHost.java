/*
 * Exposes a TarsusPluginHost to JavaScript. A plugin script can register an extension point under
 * a name with extend, get the SDK object with getSdk, and ask for a string from
 * generateRandomHexString. Each function forwards to the wrapped host, using interface marshalling
 * to pass the extension point in and the SDK out.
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
import com.ts.mobile.tarsusplugin.ExtensionPointInterface;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;

import java.util.HashMap;

public class JavaToJsProxyFactoryTarsusPluginHost extends JavaToJsProxyFactory<TarsusPluginHost> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "extend",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TarsusPluginHost>() {
              @Override
              public Object invokeOnJavaObject(TarsusPluginHost javaObject, V8Array args) {
                // Argument 0 is the name string or JS null. Argument 1 is a script object that
                // marshalJsValueToInterface turns into a Java ExtensionPointInterface before
                // extend is called.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                javaObject.extend(
                    MarshallingUtils.isJsNull(jsObj0) ? null : (String) jsObj0,
                    MarshallingUtils.marshalJsValueToInterface(
                        (V8Object) jsObj1, ExtensionPointInterface.class));
                // The handle for argument 1 is released only after extend returns, so the
                // marshalling has a live object to read. Without this release the handle would
                // stay held in the V8 runtime.
                if (jsObj1 != null) {
                  ((Releasable) jsObj1).release();
                }
                return 0;
              }
            }));
    map.put(
        "getSdk",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TarsusPluginHost>() {
              @Override
              public Object invokeOnJavaObject(TarsusPluginHost javaObject, V8Array args) {
                // The SDK object is marshalled into a V8 object afresh on each call.
                V8Object retValue =
                    MarshallingUtils.marshalInterfaceToJsValue(javaObject.getSdk(), runtime);
                return retValue;
              }
            }));
    map.put(
        "generateRandomHexString",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TarsusPluginHost>() {
              @Override
              public Object invokeOnJavaObject(TarsusPluginHost javaObject, V8Array args) {
                // The single argument must arrive as an Integer or JS null. The resulting string
                // goes straight back to the script.
                Object jsObj0 = args.get(0);
                String retValue =
                    javaObject.generateRandomHexString(
                        MarshallingUtils.isJsNull(jsObj0) ? null : (Integer) jsObj0);
                return retValue;
              }
            }));
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
