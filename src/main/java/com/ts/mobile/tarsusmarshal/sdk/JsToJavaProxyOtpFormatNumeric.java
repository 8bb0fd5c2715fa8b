/*
 * Reads the OTP length from a wrapped JavaScript numeric-format object by calling its getOtpLength
 * function. It returns the number as an Integer, or null when MarshallingUtils.isJsNull flags the
 * result.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.OtpFormatNumeric;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyOtpFormatNumeric implements OtpFormatNumeric, JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyOtpFormatNumeric(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	@Override
	public  Integer   getOtpLength()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getOtpLength", input);
		 input.release();
		// The cast requires the JS result to arrive as a Java Integer. Any other non-null type
		// makes it throw ClassCastException.
		return  (Integer) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	
	}
