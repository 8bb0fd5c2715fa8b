/*
 * Exposes a ConfirmationInput's user choice to JavaScript as a get/set pair on a prototype chained
 * to the shared ConfirmationInput prototype.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.ConfirmationInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;

/**
 * An instance of {@link JavaToJsProxyFactory} responsible for creating JS proxies of {@link ConfirmationInput} objects
 */
public class JavaToJsProxyFactoryConfirmationInput extends JavaToJsProxyFactory<ConfirmationInput> {
	protected V8Object createPrototype(final V8 runtime) {
		HashMap<String, Object> methodMap = new HashMap<>();

		methodMap.put("__proto__", MarshallingUtils.getPrototypeForClass("ConfirmationInput", ConfirmationInput.class.getPackage().getName(), runtime));

				methodMap.put("getUserChoice", new V8Function(runtime, new JavaToJsProxyCallback<ConfirmationInput>() {
					@Override
					public Object invokeOnJavaObject(ConfirmationInput javaObject, V8Array args) {
						// The choice is returned unchanged; the setter below accepts a value back
						// only as an Integer or JS null.
						return javaObject.getUserChoice();
					}
				}));
				methodMap.put("setUserChoice", new V8Function(runtime, new JavaToJsProxyCallback<ConfirmationInput>() {
					@Override
					public Object invokeOnJavaObject(ConfirmationInput javaObject, V8Array args) {
						Object userChoice_ = args.get(0);
						// isJsNull is checked before the cast, so JS null stores a Java null
						// instead of failing the Integer cast; a non-integer value such as a
						// string throws ClassCastException.
						javaObject.setUserChoice(MarshallingUtils.isJsNull(userChoice_) ? null : (Integer) userChoice_);
						return 0;
					}
				}));

		
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
