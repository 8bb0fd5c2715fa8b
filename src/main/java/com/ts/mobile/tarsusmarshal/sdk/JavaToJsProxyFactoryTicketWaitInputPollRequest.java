/*
 * Builds the JS prototype for a Java TicketWaitInputPollRequest; it holds only a __proto__ link to
 * the prototype that getPrototypeForClass returns for that class and adds no methods of its own.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TicketWaitInputPollRequest;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryTicketWaitInputPollRequest extends JavaToJsProxyFactory<TicketWaitInputPollRequest> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        methods.put("__proto__", MarshallingUtils.getPrototypeForClass("TicketWaitInputPollRequest", "com.ts.mobile.sdk", runtime));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
