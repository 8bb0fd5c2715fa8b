/*
 * Exposes a TotpCodeGenerator to JavaScript with one asynchronous function, promiseCodeGeneration.
 * The callback creates a JsPromise, starts the Java call and returns the promise object at once.
 * When the Java ObservableFuture later completes or fails, its listener marshals the
 * TotpCodeGenerationOutput or AuthenticationError into a V8 value and settles the promise with it.
 */
package com.ts.mobile.tarsusmarshal.tarsusplugin;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.mobile.tarsusplugin.TotpCodeGenerationOutput;
import com.ts.mobile.tarsusplugin.TotpCodeGenerator;

import java.util.HashMap;

public class JavaToJsProxyFactoryTotpCodeGenerator extends JavaToJsProxyFactory<TotpCodeGenerator> {
  @Override
  protected V8Object createPrototype(final V8 runtime) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put(
        "promiseCodeGeneration",
        new V8Function(
            runtime,
            new JavaToJsProxyCallback<TotpCodeGenerator>() {
              @Override
              public Object invokeOnJavaObject(TotpCodeGenerator javaObject, V8Array args) {
                Object jsObj0 = args.get(0);
                // The promise is created before the Java call because the listener closes over it
                // and settles it whenever the future finishes.
                final JsPromise retPromise = new JsPromise(runtime);
                javaObject
                    .promiseCodeGeneration(
                        MarshallingUtils.isJsNull(jsObj0) ? null : (String) jsObj0)
                    .addListener(
                        new ObservableFuture.Listener<TotpCodeGenerationOutput, AuthenticationError>() {

                          @Override
                          public void onComplete(TotpCodeGenerationOutput result) {
                            V8Value value =
                                MarshallingUtils.marshalInterfaceToJsValue(result, runtime);
                            // The local value handle is released right after accept, leaving only
                            // whatever reference the promise keeps. The null check covers a result
                            // that marshals to null.
                            retPromise.accept(value);
                            if (value != null) {
                              value.release();
                            }
                          }

                          @Override
                          public void onReject(AuthenticationError error) {
                            V8Value v8Err = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
                            // Rejection follows the same order: marshal the error, reject with it,
                            // then release the local handle.
                            retPromise.reject(v8Err);
                            if (v8Err != null) {
                              v8Err.release();
                            }
                          }
                        });
                return retPromise.getV8Object();
              }
            }));
    return V8ObjectUtils.toV8Object(runtime, map);
  }
}
