/*
 * Builds the JS prototype object through which scripts reach a Java PromotionInput. Each entry of
 * a name-to-value map becomes a property, and V8ObjectUtils turns the map into one V8 object at
 * the end. Each V8Function wraps a JavaToJsProxyCallback that receives the Java object and the
 * call's arguments, calls the matching Java accessor, and converts values between JS and Java. The
 * control request crosses as a number, while the selected authenticator crosses as a marshalled
 * object.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.PromotionControlRequest;
import com.ts.mobile.sdk.PromotionInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryPromotionInput extends JavaToJsProxyFactory<PromotionInput> {
    @Override
    protected V8Object createPrototype(V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        
        // The __proto__ entry ties the built object to the prototype that getPrototypeForClass
        // returns for PromotionInput in the com.ts.mobile.sdk package, so the generated accessors
        // sit on top of that JS-side type.
        methods.put("__proto__", MarshallingUtils.getPrototypeForClass("PromotionInput", "com.ts.mobile.sdk", runtime));
        methods.put("isControlRequest", new V8Function(runtime, new JavaToJsProxyCallback<PromotionInput>() {
            @Override
            public Object invokeOnJavaObject(PromotionInput javaObject, V8Array args) {
                return javaObject.isControlRequest();
            }
        }));
        methods.put("getControlRequest", new V8Function(runtime, new JavaToJsProxyCallback<PromotionInput>() {
            @Override
            public Object invokeOnJavaObject(PromotionInput javaObject, V8Array args) {
                // The enum goes to JS as its ordinal (none as null), so the order of the
                // PromotionControlRequest constants is part of what the script sees.
                PromotionControlRequest result = javaObject.getControlRequest();
                return result == null ? null : result.ordinal();
            }
        }));
        methods.put("setControlRequest", new V8Function(runtime, new JavaToJsProxyCallback<PromotionInput>() {
            @Override
            public Object invokeOnJavaObject(PromotionInput javaObject, V8Array args) {
                Object arg = args.get(0);
                // A JS null clears the request. Any other argument must be a boxed Integer, which
                // is handed to PromotionControlRequest.valueOf; a string or object from the script
                // fails the cast with ClassCastException.
                javaObject.setControlRequest(MarshallingUtils.isJsNull(arg) ? null : PromotionControlRequest.valueOf((Integer)arg));
                // Setters answer JS with 0, which carries no data.
                return 0;
            }
        }));
        methods.put("getSelectedAuthenticator", new V8Function(runtime, new JavaToJsProxyCallback<PromotionInput>() {
            @Override
            public Object invokeOnJavaObject(PromotionInput javaObject, V8Array args) {
                // The description reaches the script as a marshalled JS value, not as a number or
                // string.
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getSelectedAuthenticator(), runtime);
            }
        }));
        methods.put("setSelectedAuthenticator", new V8Function(runtime, new JavaToJsProxyCallback<PromotionInput>() {
            @Override
            public Object invokeOnJavaObject(PromotionInput javaObject, V8Array args) {
                Object arg = args.get(0);
                // The JS object is converted to an AuthenticatorDescription before the setter
                // runs.
                javaObject.setSelectedAuthenticator(MarshallingUtils.marshalJsValueToInterface((V8Object)arg, AuthenticatorDescription.class));
                // The handle from args.get is released only after the conversion and the setter
                // call, and only when one was returned; releasing it earlier would leave the
                // conversion reading a freed V8 object.
                if (arg != null) {
                    ((Releasable)arg).release();
                }
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
