package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.TotpInputCodeSubmission;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * This per-TotpInputCodeSubmission-interface class implements a V8 prototype object for a Java-to-JS proxy for
 * TotpInputCodeSubmission instances in Java space.
 *
 * It binds each JavaScript prototype method to the corresponding Java method.
 *
 * The class does not hold any state.
 */
public class JavaToJsProxyFactoryTotpInputCodeSubmission extends JavaToJsProxyFactory<TotpInputCodeSubmission> {

    /**
     * Builds the JS prototype as a name-to-function map, chains it to the prototype registered for
     * TotpInputCodeSubmission, then converts the map into a V8 object for the given runtime.
     */
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        // Create and prepare our prototype object
        final Map<String, Object> prototype = new HashMap<>();

        // Chain to the prototype registered for this interface name.
        prototype.put("__proto__", MarshallingUtils.getPrototypeForClass("TotpInputCodeSubmission", "com.ts.mobile.sdk", runtime));

        prototype.put("getCode", new V8Function(runtime, new JavaToJsProxyCallback<TotpInputCodeSubmission>() { 
            @Override
            public Object invokeOnJavaObject(TotpInputCodeSubmission _this, V8Array args) {
                return _this.getCode();
            }
        }));

        prototype.put("setCode", new V8Function(runtime, new JavaToJsProxyCallback<TotpInputCodeSubmission>() { 
            @Override
            public Object invokeOnJavaObject(TotpInputCodeSubmission _this, V8Array args) {
                String code;
                Object marshalledV8Value_code = args.get(0);
                // JS null becomes a Java null code; any other argument that is not a string fails
                // the String cast.
                code = (MarshallingUtils.isJsNull(marshalledV8Value_code)) ? null : (String) marshalledV8Value_code;

                _this.setCode(code);
 // The Java setter is void, so a fixed 0 is returned as the call's result.
 return 0; }
        }));

        // Transfer our Java method object map prototype properties to a V8 prototype object.
        return V8ObjectUtils.toV8Object(runtime, prototype);
    }
}
