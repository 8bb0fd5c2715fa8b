/*
 * Exposes ClientCryptoSettings to JavaScript through a prototype chained to the shared
 * ClientCryptoSettings prototype. It offers getters for the key size and the iteration count and a
 * setter only for the count, so JS can read the key size but cannot change it.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.ClientCryptoSettings;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;

/**
 * An instance of {@link JavaToJsProxyFactory} responsible for creating JS proxies of {@link ClientCryptoSettings} objects
 */
public class JavaToJsProxyFactoryClientCryptoSettings extends JavaToJsProxyFactory<ClientCryptoSettings> {
	protected V8Object createPrototype(final V8 runtime) {
		HashMap<String, Object> methodMap = new HashMap<>();

		// Linking __proto__ lets names missing from this map resolve on the shared prototype,
		// which is found by class name and package.
		methodMap.put("__proto__", MarshallingUtils.getPrototypeForClass("ClientCryptoSettings", ClientCryptoSettings.class.getPackage().getName(), runtime));

				methodMap.put("getLocalEnrollmentKeySizeInBytes", new V8Function(runtime, new JavaToJsProxyCallback<ClientCryptoSettings>() {
					@Override
					public Object invokeOnJavaObject(ClientCryptoSettings javaObject, V8Array args) {
						return javaObject.getLocalEnrollmentKeySizeInBytes();
					}
				}));
				methodMap.put("getLocalEnrollmentKeyIterationCount", new V8Function(runtime, new JavaToJsProxyCallback<ClientCryptoSettings>() {
					@Override
					public Object invokeOnJavaObject(ClientCryptoSettings javaObject, V8Array args) {
						return javaObject.getLocalEnrollmentKeyIterationCount();
					}
				}));
				methodMap.put("setLocalEnrollmentKeyIterationCount", new V8Function(runtime, new JavaToJsProxyCallback<ClientCryptoSettings>() {
					@Override
					public Object invokeOnJavaObject(ClientCryptoSettings javaObject, V8Array args) {
						Object localEnrollmentKeyIterationCount_ = args.get(0);
						// JS null sets the count to a Java null; any other value must arrive as an
						// Integer, so a JS number such as 1.5, which J2V8 passes as a Double,
						// fails the cast.
						javaObject.setLocalEnrollmentKeyIterationCount(MarshallingUtils.isJsNull(localEnrollmentKeyIterationCount_) ? null : (Integer) localEnrollmentKeyIterationCount_);
						// The callback must hand a value back to JS, and setters return 0.
						return 0;
					}
				}));

		
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
