/*
 * Adapts a JavaScript target object to OtpTarget. The channel arrives as an integer and is turned
 * into an OtpChannel by OtpChannel.valueOf. The device details arrive as a V8 object, which is
 * marshalled into a TargetDeviceDetails and released. The description arrives as a string. Every
 * call uses an empty argument array that is released after the call.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.OtpChannel;
import com.ts.mobile.sdk.OtpTarget;
import com.ts.mobile.sdk.TargetDeviceDetails;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyOtpTarget implements OtpTarget, JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyOtpTarget(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	@Override
	public  OtpChannel   getChannel()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getChannel", input);
		 input.release();
		// Returns null when isJsNull flags the result. Otherwise the result must be an Integer for
		// the cast to succeed before valueOf converts it.
		return  MarshallingUtils.isJsNull(jsResult) ? null : OtpChannel.valueOf((Integer)jsResult);
	}
	
	@Override
	public  TargetDeviceDetails   getDeviceDetails()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDeviceDetails", input);
		 input.release();
		// Marshalling happens before the release, so the handle is still valid while
		// TargetDeviceDetails is built. A null result reaches the marshaller as null and skips the
		// release.
		TargetDeviceDetails details = MarshallingUtils.marshalJsValueToInterface((V8Object) jsResult, TargetDeviceDetails.class);
		if (jsResult != null)
			((Releasable) jsResult).release();
		return details;
	}
	
	@Override
	public  String   getDescription()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDescription", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	
	}
