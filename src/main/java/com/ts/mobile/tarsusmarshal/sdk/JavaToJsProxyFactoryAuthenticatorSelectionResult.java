/*
 * Gives JavaScript read and write access to an AuthenticatorSelectionResult held in Java, through
 * getter and setter functions on a prototype built by createPrototype. The prototype is chained
 * through __proto__ to a shared prototype looked up by interface name and package, so names not
 * defined here resolve there. Getters marshal Java values out: the enum as its ordinal, nested
 * interfaces as JS values and the list as a new JS array. Setters marshal the JS argument back in,
 * release any V8 handles they read, and return 0 to JS.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.AuthenticationActionParameter;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * An instance of {@link JavaToJsProxyFactory} responsible for creating JS proxies of {@link AuthenticatorSelectionResult} objects
 */
public class JavaToJsProxyFactoryAuthenticatorSelectionResult extends JavaToJsProxyFactory<AuthenticatorSelectionResult> {
	protected V8Object createPrototype(final V8 runtime) {
		HashMap<String, Object> methodMap = new HashMap<>();

		// The parent prototype is looked up by simple name plus the package of
		// AuthenticatorSelectionResult, so moving the interface to another package changes which
		// prototype is found.
		methodMap.put("__proto__", MarshallingUtils.getPrototypeForClass("AuthenticatorSelectionResult", AuthenticatorSelectionResult.class.getPackage().getName(), runtime));

				methodMap.put("getResultType", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorSelectionResult>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorSelectionResult javaObject, V8Array args) {
						return javaObject.getResultType().ordinal();
					}
				}));
				methodMap.put("setResultType", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorSelectionResult>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorSelectionResult javaObject, V8Array args) {
						Object resultType_ = args.get(0);
						// A JS null becomes a Java null; any other value must arrive as an Integer
						// and is handed to the enum's valueOf(Integer), the counterpart of the
						// ordinal that getResultType sends.
						javaObject.setResultType(MarshallingUtils.isJsNull(resultType_) ? null : com.ts.mobile.sdk.AuthenticatorSelectionResultType.valueOf((Integer) resultType_));
						return 0;
					}
				}));
				methodMap.put("getSelectedAuthenticator", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorSelectionResult>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorSelectionResult javaObject, V8Array args) {
						return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getSelectedAuthenticator(), runtime);
					}
				}));
				methodMap.put("setSelectedAuthenticator", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorSelectionResult>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorSelectionResult javaObject, V8Array args) {
						Object selectedAuthenticator_ = args.get(0);
						// The argument is marshalled before its handle is released, because
						// marshalJsValueToInterface reads the V8Object; the cast means a non-null
						// argument must be a JS object.
						javaObject.setSelectedAuthenticator(MarshallingUtils.marshalJsValueToInterface((V8Object) selectedAuthenticator_, com.ts.mobile.sdk.AuthenticatorDescription.class));
						// args.get hands this callback its own V8 handle, which is released here
						// so the runtime does not keep holding it.
						if (selectedAuthenticator_ != null) {
							((Releasable) selectedAuthenticator_).release();
						}
						return 0;
					}
				}));
				methodMap.put("getSelectedAuthenticationParameters", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorSelectionResult>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorSelectionResult javaObject, V8Array args) {
						List<AuthenticationActionParameter> selectedAuthenticationParameters_ = javaObject.getSelectedAuthenticationParameters();
						// A fresh array is returned even when the Java list is null, so JS sees an
						// empty array rather than null; a list of two parameters yields an array
						// of length 2.
						final V8Array retArray_ = new V8Array(runtime);
						if (selectedAuthenticationParameters_ != null) {
							for (AuthenticationActionParameter elt : selectedAuthenticationParameters_) {
								V8Value eltJS = MarshallingUtils.marshalInterfaceToJsValue(elt, runtime);
								retArray_.push(eltJS);
								// push stores the value in the array, so the local handle can be
								// released right afterwards without emptying that array slot.
								if (eltJS != null) {
									eltJS.release();
								}
							}
						}
						return retArray_;
					}
				}));
				methodMap.put("setSelectedAuthenticationParameters", new V8Function(runtime, new JavaToJsProxyCallback<AuthenticatorSelectionResult>() {
					@Override
					public Object invokeOnJavaObject(AuthenticatorSelectionResult javaObject, V8Array args) {
						Object selectedAuthenticationParameters_ = args.get(0);
						// JS null maps to a null Java list, while an empty JS array maps to an
						// empty LinkedList, so the Java side can tell the two apart.
						List<AuthenticationActionParameter> arr_ = MarshallingUtils.isJsNull(selectedAuthenticationParameters_) ? null : new LinkedList<AuthenticationActionParameter>();
						if (arr_ != null) {
							V8Array jsArray = (V8Array) selectedAuthenticationParameters_;
							int jsArrayLen_ = jsArray.length();
							for (int i = 0; i < jsArrayLen_; i++) {
								Object value_ = jsArray.get(i);
								// Each element is cast to V8Object, so every element must be a JS
								// object or null; elements are added in index order, so the Java
								// list keeps the JS order.
								arr_.add(MarshallingUtils.marshalJsValueToInterface((V8Object) value_, com.ts.mobile.sdk.AuthenticationActionParameter.class));
								if (value_ != null) {
									((Releasable) value_).release();
								}
							}
						}
						javaObject.setSelectedAuthenticationParameters(arr_);
						return 0;
					}
				}));

		
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
