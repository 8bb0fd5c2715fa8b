/*
 * Exposes a JavaScript push-message object as a MobileApprovePushRequestPayload subclass. Every
 * accessor calls the JS function with the same name and no arguments, then releases the argument
 * array. It returns the string result, or null when MarshallingUtils.isJsNull flags the value. The
 * twin handle and the runtime are set once in the constructor and shared by all calls.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyMobileApprovePushRequestPayload extends MobileApprovePushRequestPayload implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	/**
	 * Stores a twin rather than jsObject itself, so the proxy keeps a valid handle after the
	 * caller releases its own. The runtime read from the twin is used to create each argument
	 * array.
	 */
	public JsToJavaProxyMobileApprovePushRequestPayload(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	/**
	 * Returns the stored handle directly, so the caller must not release it while this proxy is
	 * still in use.
	 */
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	body: Returns the body of the push message.
	**/
	@Override
	public  String   body()
	{
		// The argument array is a native V8 handle, so it is released right after the call. A
		// string result needs no release, because J2V8 hands strings back as Java values.
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "body", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	source: Returns the source of the push message.
	**/
	@Override
	public  String   source()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "source", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	userId: Returns the userId for the push message.
	**/
	@Override
	public  String   userId()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "userId", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	ticket: Returns the Ticket for the push message.
	**/
	@Override
	public  String   ticket()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "ticket", input);
		 input.release();
		// If the JS value is not flagged by isJsNull and is not a string, the cast throws
		// ClassCastException.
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
