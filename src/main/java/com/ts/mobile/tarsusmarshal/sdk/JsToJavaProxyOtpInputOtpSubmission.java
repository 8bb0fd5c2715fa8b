/*
 * Lets an OtpInputOtpSubmission be read and written through a JavaScript object. getOtp calls the
 * JS getOtp with no arguments and returns a string or null. setOtp pushes the code as the only
 * argument to the JS setOtp. Each call releases its argument array afterwards.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.OtpInputOtpSubmission;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyOtpInputOtpSubmission extends OtpInputOtpSubmission implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyOtpInputOtpSubmission(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	getOtp: Gets the otp code as a string.
	**/
	@Override
	public  String   getOtp()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getOtp", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setOtp: Set the otp code as a string.
	**/
	@Override public void setOtp( String  otp )
	{
		// The OTP string is pushed as the single argument for the JS setter.
		V8Array input = new V8Array(runtime).push(otp); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setOtp", input);
		 input.release();
		// The setter's result is ignored. Only a Releasable result, such as a returned object,
		// holds a native handle that needs releasing.
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	
	}
