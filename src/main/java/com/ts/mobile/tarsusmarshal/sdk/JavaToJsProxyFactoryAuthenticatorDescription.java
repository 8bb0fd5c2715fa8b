/*
 * Exposes an AuthenticatorDescription to JavaScript in a J2V8 runtime as a prototype of named
 * functions, each reading one property from the Java object passed to its JavaToJsProxyCallback.
 * createPrototype fills a name-to-function map and converts it into a single V8 object. Enum-typed
 * properties cross the boundary as ordinal integers, while other values are returned exactly as
 * the Java getters give them.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;

/**
 * An instance of {@link JavaToJsProxyFactory} responsible for creating JS proxies of {@link AuthenticatorDescription} objects
 */
public class JavaToJsProxyFactoryAuthenticatorDescription extends JavaToJsProxyFactory<AuthenticatorDescription> {
	/**
	 * Builds the shared JS prototype for AuthenticatorDescription proxies. Every entry is
	 * read-only: each callback forwards to the wrapped Java object, and no setters exist. No
	 * "__proto__" entry is added, so no parent prototype is linked.
	 */
	protected V8Object createPrototype(final V8 runtime) {
		// Keys become property names on the JS prototype, so each key must match the name JS code
		// calls; putting the same key twice would silently replace the earlier function.
		HashMap<String, Object> methodMap = new HashMap<>();

				// Each V8Function is bound to the runtime passed in, so the resulting prototype
				// can only be used inside that runtime.
				methodMap.put("getAuthenticatorId", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getAuthenticatorId();
					}
				}));
				methodMap.put("getType", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						// JS receives the enum's ordinal, not its name: the first constant arrives
						// as 0 and the second as 1, so reordering the enum's constants changes the
						// numbers JS code sees.
						return javaObject.getType().ordinal();
					}
				}));
				methodMap.put("getName", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getName();
					}
				}));
				methodMap.put("getExpired", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getExpired();
					}
				}));
				methodMap.put("getRegistered", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getRegistered();
					}
				}));
				methodMap.put("getRegistrationStatus", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						// Like getType, the registration status crosses as an ordinal integer;
						// ordinal() is called with no null check, so a null status throws inside
						// this callback instead of reaching JS.
						return javaObject.getRegistrationStatus().ordinal();
					}
				}));
				methodMap.put("getLocked", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getLocked();
					}
				}));
				methodMap.put("getDefaultAuthenticator", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getDefaultAuthenticator();
					}
				}));
				methodMap.put("getSupportedOnDevice", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getSupportedOnDevice();
					}
				}));
				methodMap.put("getEnabled", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorDescription>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorDescription javaObject, V8Array args) {
						return javaObject.getEnabled();
					}
				}));

		
		// V8ObjectUtils turns each map entry into a property of a new V8 object, with the
		// V8Function values becoming its callable members.
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
