/*
 * Builds the JS prototype for NativeFaceInput from three no-argument text getters plus a __proto__
 * entry taken from MarshallingUtils.getPrototypeForClass. The getters return the Java values
 * unconverted.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.NativeFaceInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;

/**
 * Exposes a NativeFaceInput (a native face session's input) to JS: the prompt's texts.
 */
public class JavaToJsProxyFactoryNativeFaceInput extends JavaToJsProxyFactory<NativeFaceInput> {
	protected V8Object createPrototype(final V8 runtime) {
		HashMap<String, Object> methodMap = new HashMap<>();

		// Puts, under the key __proto__, whatever getPrototypeForClass returns for the name
		// NativeFaceInput in NativeFaceInput's own package. toV8Object then writes it onto the
		// result next to the getters.
		methodMap.put("__proto__", MarshallingUtils.getPrototypeForClass("NativeFaceInput", NativeFaceInput.class.getPackage().getName(), runtime));
		methodMap.put("getPrompt", new V8Function(runtime, new JavaToJsProxyCallback<NativeFaceInput>() {
			@Override
			public Object invokeOnJavaObject(NativeFaceInput javaObject, V8Array args) {
				// JS arguments are ignored; the prompt is returned unconverted.
				return javaObject.getPrompt();
			}
		}));
		methodMap.put("getCancelButtonTitle", new V8Function(runtime, new JavaToJsProxyCallback<NativeFaceInput>() {
			@Override
			public Object invokeOnJavaObject(NativeFaceInput javaObject, V8Array args) {
				return javaObject.getCancelButtonTitle();
			}
		}));
		methodMap.put("getFallbackButtonTitle", new V8Function(runtime, new JavaToJsProxyCallback<NativeFaceInput>() {
			@Override
			public Object invokeOnJavaObject(NativeFaceInput javaObject, V8Array args) {
				return javaObject.getFallbackButtonTitle();
			}
		}));
		// The result carries four entries: the __proto__ entry and three getters.
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
