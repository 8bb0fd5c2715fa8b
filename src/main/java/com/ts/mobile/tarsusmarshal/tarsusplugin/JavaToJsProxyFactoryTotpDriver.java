/*
 * Exposes a TotpDriver to JavaScript with three functions. deprovision runs synchronously.
 * promiseProvisionOutput and promiseCodeGenerator each return a JsPromise at once and settle it
 * from an ObservableFuture listener. Script arguments are converted before the Java call:
 * dictionaries to JSON, canonical maps to objects, and policy action and UI handler objects to
 * Java interfaces. Object argument handles are released once the Java call has started, and the
 * listeners touch only the result or error.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TotpCodeGenerator;
import com.ts.mobile.tarsusplugin.TotpDriver;
import com.ts.mobile.tarsusplugin.TotpProvisionOutput;

import java.util.HashMap;

public class JavaToJsProxyFactoryTotpDriver extends JavaToJsProxyFactory<TotpDriver> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "deprovision",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpDriver>() {
              @Override
              public Object invokeOnJavaObject(TotpDriver javaObject, V8Array args) {
                // No value from deprovision is used, so the script always receives 0.
                javaObject.deprovision();
                return 0;
              }
            }));
    map.put(
        "promiseProvisionOutput",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpDriver>() {
              @Override
              public Object invokeOnJavaObject(TotpDriver javaObject, V8Array args) {
                // Argument order is fixed: 0 is a dictionary, 1 a PolicyAction object, 2 a
                // canonical map and 3 a UIHandler object. All four are cast to V8Object.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                Object jsObj2 = args.get(2);
                Object jsObj3 = args.get(3);
                // The promise is created first so both listener methods can close over it.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject
                    .promiseProvisionOutput(
                        MarshallingUtils.dictionaryToJson((V8Object) jsObj0),
                        MarshallingUtils.marshalJsValueToInterface(
                            (V8Object) jsObj1, PolicyAction.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) jsObj2),
                        MarshallingUtils.marshalJsValueToInterface(
                            (V8Object) jsObj3, UIHandler.class))
                    .addListener(
                        new ObservableFuture.Listener<TotpProvisionOutput, AuthenticationError>() {

                          @Override
                          public void onComplete(TotpProvisionOutput result) {
                            V8Value value =
                                MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                            // On success the TotpProvisionOutput is marshalled and handed to the
                            // promise, and then the local handle is released.
                            retPromise.accept(value);
                            if (value != null) {
                              value.release();
                            }
                          }

                          @Override
                          public void onReject(AuthenticationError error) {
                            V8Value v8Err = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                            // An AuthenticationError rejects the promise in the same way.
                            retPromise.reject(v8Err);
                            if (v8Err != null) {
                              v8Err.release();
                            }
                          }
                        });
                // All four argument handles are released as soon as promiseProvisionOutput returns
                // its future, which can be before the future settles. The conversions above have
                // already read them by then.
                if (jsObj0 != null) {
                  ((Releasable) jsObj0).release();
                }
                if (jsObj1 != null) {
                  ((Releasable) jsObj1).release();
                }
                if (jsObj2 != null) {
                  ((Releasable) jsObj2).release();
                }
                if (jsObj3 != null) {
                  ((Releasable) jsObj3).release();
                }
                return retPromise.getV8Object();
              }
            }));
    map.put(
        "promiseCodeGenerator",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpDriver>() {
              @Override
              public Object invokeOnJavaObject(TotpDriver javaObject, V8Array args) {
                // Argument 0 is an Integer or JS null, so unlike the other three it is not a
                // V8Object.
                Object jsObj0 = args.get(0);
                Object jsObj1 = args.get(1);
                Object jsObj2 = args.get(2);
                Object jsObj3 = args.get(3);
                final JsPromise retPromise = new JsPromise(runtime);
                // Arguments are a number passed as Integer, then a dictionary, a canonical map and
                // a UI handler. The future resolves to a TotpCodeGenerator rather than a plain
                // output object.
                javaObject
                    .promiseCodeGenerator(
                        MarshallingUtils.isJsNull(jsObj0) ? null : (Integer) jsObj0,
                        MarshallingUtils.dictionaryToJson((V8Object) jsObj1),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) jsObj2),
                        MarshallingUtils.marshalJsValueToInterface(
                            (V8Object) jsObj3, UIHandler.class))
                    .addListener(
                        new ObservableFuture.Listener<TotpCodeGenerator, AuthenticationError>() {

                          @Override
                          public void onComplete(TotpCodeGenerator result) {
                            V8Value value =
                                MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                            // The generator is marshalled into a V8 object, and the local handle
                            // is released after the promise accepts it.
                            retPromise.accept(value);
                            if (value != null) {
                              value.release();
                            }
                          }

                          @Override
                          public void onReject(AuthenticationError error) {
                            V8Value v8Err = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                            retPromise.reject(v8Err);
                            if (v8Err != null) {
                              v8Err.release();
                            }
                          }
                        });
                // Only arguments 1 to 3 are released. Argument 0 is an Integer or null, not a
                // Releasable handle, so casting it to Releasable would fail.
                if (jsObj1 != null) {
                  ((Releasable) jsObj1).release();
                }
                if (jsObj2 != null) {
                  ((Releasable) jsObj2).release();
                }
                if (jsObj3 != null) {
                  ((Releasable) jsObj3).release();
                }
                // The promise object is returned while the Java work may still be running.
                return retPromise.getV8Object();
              }
            }));
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
