/*
 * Creates a JavaScript prototype for MobileApproveInputRequestPolling that adds no functions of
 * its own. Its only entry links the parent prototype that MarshallingUtils gives for that class,
 * so every lookup on it falls through to that parent.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.MobileApproveInputRequestPolling;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryMobileApproveInputRequestPolling extends JavaToJsProxyFactory<MobileApproveInputRequestPolling> {

    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        map.put("__proto__", MarshallingUtils.getPrototypeForClass("MobileApproveInputRequestPolling", "com.ts.mobile.sdk", runtime));
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
