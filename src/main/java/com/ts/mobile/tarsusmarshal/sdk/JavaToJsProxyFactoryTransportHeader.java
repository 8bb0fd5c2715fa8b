package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This per-TransportHeader-interface class implements a V8 prototype object for a Java-to-JS proxy for
 * TransportHeader instances in Java space.
 *
 * It binds each JavaScript prototype method to the corresponding Java method.
 *
 * The class does not hold any state.
 */
public class JavaToJsProxyFactoryTransportHeader extends JavaToJsProxyFactory<TransportHeader> {

    /**
     * Builds the prototype with getter and setter pairs for name and value, chained to the
     * prototype registered for TransportHeader.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Create and prepare our prototype object
        final Map<String, Object> prototype = new HashMap<>();

        // Chain to the prototype registered for this interface name.
        prototype.put("__proto__", MarshallingUtils.getPrototypeForClass("TransportHeader", "com.ts.mobile.sdk", runtime));

        prototype.put("getName", new V8Function(runtime, new JavaToJsProxyCallback<TransportHeader>() { 
            @Override
            public Object invokeOnJavaObject(TransportHeader _this, V8Array args) {
                return _this.getName();
            }
        }));

        // Each setter reads only args[0]; extra JS arguments are ignored.
        prototype.put("setName", new V8Function(runtime, new JavaToJsProxyCallback<TransportHeader>() { 
            @Override
            public Object invokeOnJavaObject(TransportHeader _this, V8Array args) {
                String name;
                Object marshalledV8Value_name = args.get(0);
                // JS null sets the name to Java null; an argument that is not a string fails the
                // String cast.
                name = (MarshallingUtils.isJsNull(marshalledV8Value_name)) ? null : (String) marshalledV8Value_name;

                _this.setName(name);
 // setName is void, so 0 is returned as the call's result.
 return 0; }
        }));

        prototype.put("getValue", new V8Function(runtime, new JavaToJsProxyCallback<TransportHeader>() { 
            @Override
            public Object invokeOnJavaObject(TransportHeader _this, V8Array args) {
                return _this.getValue();
            }
        }));

        prototype.put("setValue", new V8Function(runtime, new JavaToJsProxyCallback<TransportHeader>() { 
            @Override
            public Object invokeOnJavaObject(TransportHeader _this, V8Array args) {
                String value;
                Object marshalledV8Value_value = args.get(0);
                // This uses the same null mapping as setName: JS null becomes Java null, and
                // anything other than a string throws ClassCastException.
                value = (MarshallingUtils.isJsNull(marshalledV8Value_value)) ? null : (String) marshalledV8Value_value;

                _this.setValue(value);
 return 0; }
        }));

        // Transfer our Java method object map prototype properties to a V8 prototype object.
        return V8ObjectUtils.toV8Object(runtime, prototype);
    }
}
