package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This per-TransmitSDKLogger-interface class implements a V8 prototype object for a Java-to-JS proxy for
 * TransmitSDKLogger instances in Java space.
 *
 * It binds each JavaScript prototype method to the corresponding Java method.
 *
 * The class does not hold any state.
 */
public class JavaToJsProxyFactoryTransmitSDKLogger extends JavaToJsProxyFactory<TransmitSDKLogger> {

    /**
     * Builds a prototype with a single log function. No __proto__ entry is set, so this prototype
     * is not chained to a registered interface prototype.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Create and prepare our prototype object
        final Map<String, Object> prototype = new HashMap<>();


        // no lock for log
        prototype.put("log", new V8Function(runtime, new JavaToJsProxyCallback<TransmitSDKLogger>() { 
            @Override
            public Object invokeOnJavaObject(TransmitSDKLogger _this, V8Array args) {
                LogLevel level;
                String tag;
                String msg;
                Object marshalledV8Value_level = args.get(0);
                // The level arrives as an integer and is converted through LogLevel.valueOf. JS
                // null yields a null level, and a value that is not an Integer fails the cast.
                level = (MarshallingUtils.isJsNull(marshalledV8Value_level)) ? null : LogLevel.valueOf((Integer) marshalledV8Value_level);
                Object marshalledV8Value_tag = args.get(1);
                tag = (MarshallingUtils.isJsNull(marshalledV8Value_tag)) ? null : (String) marshalledV8Value_tag;
                Object marshalledV8Value_msg = args.get(2);
                msg = (MarshallingUtils.isJsNull(marshalledV8Value_msg)) ? null : (String) marshalledV8Value_msg;

                // Arguments are positional (level, tag, msg), so JS callers must pass them in that
                // order.
                _this.log(level, tag, msg);

 return 0; }
        }));

        // Transfer our Java method object map prototype properties to a V8 prototype object.
        return V8ObjectUtils.toV8Object(runtime, prototype);
    }
}
