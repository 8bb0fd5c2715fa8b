/*
 * Exposes the four text fields of a DeviceBiometricsInput (prompt, title, subtitle and cancel
 * button title) to JavaScript as getter/setter pairs on a prototype chained to the shared
 * DeviceBiometricsInput prototype. Getters return the Java strings directly. Every setter follows
 * one pattern: it reads the first argument, turns JS null into Java null, casts anything else to
 * String, and returns 0.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.DeviceBiometricsInput;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;

/**
 * An instance of {@link JavaToJsProxyFactory} responsible for creating JS proxies of {@link DeviceBiometricsInput} objects
 */
public class JavaToJsProxyFactoryDeviceBiometricsInput extends JavaToJsProxyFactory<DeviceBiometricsInput> {
	protected V8Object createPrototype(final V8 runtime) {
		HashMap<String, Object> methodMap = new HashMap<>();

		// Names not defined in this map resolve through __proto__ on the prototype that
		// getPrototypeForClass returns for this class name and package.
		methodMap.put("__proto__", MarshallingUtils.getPrototypeForClass("DeviceBiometricsInput", DeviceBiometricsInput.class.getPackage().getName(), runtime));

				methodMap.put("getPrompt", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						return javaObject.getPrompt();
					}
				}));
				methodMap.put("setPrompt", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						Object prompt_ = args.get(0);
						// Only the first argument is read and any extra arguments are ignored; a
						// value that is neither a string nor JS null fails the String cast.
						javaObject.setPrompt(MarshallingUtils.isJsNull(prompt_) ? null : (String) prompt_);
						return 0;
					}
				}));
				methodMap.put("getTitle", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						return javaObject.getTitle();
					}
				}));
				methodMap.put("setTitle", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						Object title_ = args.get(0);
						// Uses the same conversion as setPrompt, so JS null gives the Java object
						// a null title.
						javaObject.setTitle(MarshallingUtils.isJsNull(title_) ? null : (String) title_);
						return 0;
					}
				}));
				methodMap.put("getSubtitle", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						return javaObject.getSubtitle();
					}
				}));
				methodMap.put("setSubtitle", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						Object subtitle_ = args.get(0);
						// The subtitle follows the same rule: JS null becomes null, and anything
						// that is not a string throws on the cast.
						javaObject.setSubtitle(MarshallingUtils.isJsNull(subtitle_) ? null : (String) subtitle_);
						return 0;
					}
				}));
				methodMap.put("getCancelButtonTitle", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						return javaObject.getCancelButtonTitle();
					}
				}));
				methodMap.put("setCancelButtonTitle", new V8Function(runtime, new JavaToJsProxyCallback<DeviceBiometricsInput>() {
					@Override
					public Object invokeOnJavaObject(DeviceBiometricsInput javaObject, V8Array args) {
						Object cancelButtonTitle_ = args.get(0);
						// For JS null the Java object receives a null cancel button title, and it
						// decides how to treat that value.
						javaObject.setCancelButtonTitle(MarshallingUtils.isJsNull(cancelButtonTitle_) ? null : (String) cancelButtonTitle_);
						return 0;
					}
				}));

		
		// The map of eight functions plus the __proto__ link is converted into the V8 object
		// returned as the prototype.
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
