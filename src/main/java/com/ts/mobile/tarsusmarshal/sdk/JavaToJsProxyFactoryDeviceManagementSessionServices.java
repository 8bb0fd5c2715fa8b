/*
 * Exposes DeviceManagementSessionServices to JavaScript and turns each asynchronous Java operation
 * into a JS promise. removeDevice, identifyDevice, renameDevice, requestRefreshDevices and
 * removeCurrentDeviceAndFinishSession each convert their JS arguments to Java values, start the
 * Java call, and attach a listener that later settles a JsPromise with the Boolean result or a
 * marshalled AuthenticationError. They then release the argument handles and return the promise
 * object at once. finishSession and getUiContext run synchronously. No __proto__ entry is set, so
 * this prototype gets no parent link from the map.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.DeviceManagementSessionServices;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.JsPromise;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;

/**
 * An instance of {@link JavaToJsProxyFactory} responsible for creating JS proxies of {@link DeviceManagementSessionServices} objects
 */
public class JavaToJsProxyFactoryDeviceManagementSessionServices extends JavaToJsProxyFactory<DeviceManagementSessionServices> {
	protected V8Object createPrototype(final V8 runtime) {
		HashMap<String, Object> methodMap = new HashMap<>();

				methodMap.put("removeDevice", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						// Argument positions are fixed, with the device first and params second;
						// each args.get returns a handle that this callback releases further down.
						Object device_ = args.get(0);
						Object params_ = args.get(1);
						// The promise is created before the Java call so the listener can capture
						// it and settle it whenever the future completes.
						final JsPromise retPromise_ = new JsPromise(runtime);
						// device_ is cast to V8Object and marshalled into a ManagedDevice, and
						// params_ goes through canonicalMapJsValueToObject; both conversions
						// finish before the handles are released below.
						javaObject.removeDevice(MarshallingUtils.marshalJsValueToInterface((V8Object) device_, com.ts.mobile.sdk.ManagedDevice.class), MarshallingUtils.canonicalMapJsValueToObject((V8Object) params_)).addListener(new com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, com.ts.mobile.sdk.AuthenticationError>() {
							@Override
							public void onComplete(Boolean value) {
								retPromise_.accept(value);
							}
							@Override
							public void onReject(com.ts.mobile.sdk.AuthenticationError error) {
								// The error is marshalled into a JS value and passed to reject,
								// and the local handle is released only after reject has used it.
								V8Value jsError_ = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
								retPromise_.reject(jsError_);
								if (jsError_ != null) {
									jsError_.release();
								}
							}
						});
						// The arguments are released once the synchronous part is done; the
						// listener uses only retPromise_ and runtime, so a later completion never
						// touches these released handles.
						if (device_ != null) {
							((Releasable) device_).release();
						}
						if (params_ != null) {
							((Releasable) params_).release();
						}
						// JS gets the promise object right away, and the Boolean result or the
						// error arrives when the Java future calls the listener.
						return retPromise_.getV8Object();
					}
				}));
				methodMap.put("identifyDevice", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						Object device_ = args.get(0);
						Object params_ = args.get(1);
						final JsPromise retPromise_ = new JsPromise(runtime);
						// Has the same shape as removeDevice, with identifyDevice as the Java call
						// and the same device and params positions.
						javaObject.identifyDevice(MarshallingUtils.marshalJsValueToInterface((V8Object) device_, com.ts.mobile.sdk.ManagedDevice.class), MarshallingUtils.canonicalMapJsValueToObject((V8Object) params_)).addListener(new com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, com.ts.mobile.sdk.AuthenticationError>() {
							@Override
							public void onComplete(Boolean value) {
								retPromise_.accept(value);
							}
							@Override
							public void onReject(com.ts.mobile.sdk.AuthenticationError error) {
								V8Value jsError_ = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
								retPromise_.reject(jsError_);
								if (jsError_ != null) {
									jsError_.release();
								}
							}
						});
						if (device_ != null) {
							((Releasable) device_).release();
						}
						if (params_ != null) {
							((Releasable) params_).release();
						}
						return retPromise_.getV8Object();
					}
				}));
				methodMap.put("renameDevice", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						Object device_ = args.get(0);
						Object newName_ = args.get(1);
						Object params_ = args.get(2);
						final JsPromise retPromise_ = new JsPromise(runtime);
						// newName_ arrives as a Java String or JS null and holds no V8 handle, so
						// only device_ and params_ are released afterwards.
						javaObject.renameDevice(MarshallingUtils.marshalJsValueToInterface((V8Object) device_, com.ts.mobile.sdk.ManagedDevice.class), MarshallingUtils.isJsNull(newName_) ? null : (String) newName_, MarshallingUtils.canonicalMapJsValueToObject((V8Object) params_)).addListener(new com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, com.ts.mobile.sdk.AuthenticationError>() {
							@Override
							public void onComplete(Boolean value) {
								retPromise_.accept(value);
							}
							@Override
							public void onReject(com.ts.mobile.sdk.AuthenticationError error) {
								V8Value jsError_ = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
								retPromise_.reject(jsError_);
								if (jsError_ != null) {
									jsError_.release();
								}
							}
						});
						if (device_ != null) {
							((Releasable) device_).release();
						}
						if (params_ != null) {
							((Releasable) params_).release();
						}
						return retPromise_.getV8Object();
					}
				}));
				methodMap.put("requestRefreshDevices", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						final JsPromise retPromise_ = new JsPromise(runtime);
						// No arguments are read, and the promise settles with whatever Boolean or
						// error the refresh future delivers.
						javaObject.requestRefreshDevices().addListener(new com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, com.ts.mobile.sdk.AuthenticationError>() {
							@Override
							public void onComplete(Boolean value) {
								retPromise_.accept(value);
							}
							@Override
							public void onReject(com.ts.mobile.sdk.AuthenticationError error) {
								V8Value jsError_ = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
								retPromise_.reject(jsError_);
								if (jsError_ != null) {
									jsError_.release();
								}
							}
						});
						return retPromise_.getV8Object();
					}
				}));
				methodMap.put("removeCurrentDeviceAndFinishSession", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						Object params_ = args.get(0);
						final JsPromise retPromise_ = new JsPromise(runtime);
						// Takes only a params map at position 0, which must be a JS object or null
						// because of the V8Object cast.
						javaObject.removeCurrentDeviceAndFinishSession(MarshallingUtils.canonicalMapJsValueToObject((V8Object) params_)).addListener(new com.ts.mobile.sdk.util.ObservableFuture.Listener<Boolean, com.ts.mobile.sdk.AuthenticationError>() {
							@Override
							public void onComplete(Boolean value) {
								retPromise_.accept(value);
							}
							@Override
							public void onReject(com.ts.mobile.sdk.AuthenticationError error) {
								V8Value jsError_ = MarshallingUtils.marshalInterfaceToJsValue(error, runtime);
								retPromise_.reject(jsError_);
								if (jsError_ != null) {
									jsError_.release();
								}
							}
						});
						if (params_ != null) {
							((Releasable) params_).release();
						}
						return retPromise_.getV8Object();
					}
				}));
				methodMap.put("finishSession", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						// Runs synchronously, and JS receives 0 instead of a promise.
						javaObject.finishSession();
						return 0;
					}
				}));
				methodMap.put("getUiContext", new V8Function(runtime, new JavaToJsProxyCallback<DeviceManagementSessionServices>() {
					@Override
					public Object invokeOnJavaObject(DeviceManagementSessionServices javaObject, V8Array args) {
						// The UI context is marshalled to a JS value on each call, and the
						// resulting value is returned straight to JS.
						return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getUiContext(), runtime);
					}
				}));

		
		return V8ObjectUtils.toV8Object(runtime, methodMap);
	}
}
