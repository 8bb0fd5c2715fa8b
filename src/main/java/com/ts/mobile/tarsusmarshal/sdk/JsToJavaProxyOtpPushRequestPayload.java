/*
 * Reads a push message's user id, body and title from a wrapped JavaScript object for an
 * OtpPushRequestPayload subclass. Each accessor calls the JS function of its own name with an
 * empty argument array, releases the array, and returns the string, or null when isJsNull flags
 * the result.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.OtpPushRequestPayload;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyOtpPushRequestPayload extends OtpPushRequestPayload implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	/**
	 * Stores a twin, so this proxy and the caller each own a separate handle to the same JS
	 * object. The runtime taken from the twin creates every argument array.
	 */
	public JsToJavaProxyOtpPushRequestPayload(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	userId: Returns the user identifier for the push message.
	**/
	@Override
	public  String   userId()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "userId", input);
		 input.release();
		// A result not flagged by isJsNull is cast to String, so a non-string JS value throws
		// ClassCastException here.
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	body: Returns the body of the push message.
	**/
	@Override
	public  String   body()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "body", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	title: Returns the Title for the push message.
	**/
	@Override
	public  String   title()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "title", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	
	}
