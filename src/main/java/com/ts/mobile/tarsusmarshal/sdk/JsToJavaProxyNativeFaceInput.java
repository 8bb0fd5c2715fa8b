/*
 * Backs a NativeFaceInput with a JavaScript object, so the prompt, the button captions and the
 * fallback control-request type are read and written on the JS side. Getters call the JS function
 * of the same name with no arguments. Setters push one argument and call the matching set
 * function. Every method releases its argument array after the call, and setters also release any
 * returned V8 handle. The control-request type crosses the boundary as an integer: the setter
 * sends the enum ordinal, and the getter rebuilds the enum with ControlRequestType.valueOf.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.NativeFaceInput;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyNativeFaceInput extends NativeFaceInput implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	/**
	 * The twin gives this proxy a handle of its own. Its runtime is shared by every argument array
	 * built in the getters and setters.
	 */
	public JsToJavaProxyNativeFaceInput(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	getPrompt:  The prompt for the face input.
	**/
	@Override
	public  String   getPrompt()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getPrompt", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setPrompt: Sets the prompt for the face input.
	**/
	@Override public void setPrompt( String  prompt )
	{
		// The prompt is the only element pushed. The JS return value is discarded, but when it is
		// a V8 object or array it is released so that no native handle leaks. Primitive results
		// need no release.
		V8Array input = new V8Array(runtime).push(prompt); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setPrompt", input);
		 input.release();
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	/**
	getCancelButtonTitle:  The cancel button caption.
	**/
	@Override
	public  String   getCancelButtonTitle()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getCancelButtonTitle", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setCancelButtonTitle: Sets the cancel button caption.
	**/
	@Override public void setCancelButtonTitle( String  cancelButtonTitle )
	{
		V8Array input = new V8Array(runtime).push(cancelButtonTitle); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setCancelButtonTitle", input);
		 input.release();
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	/**
	getFallbackButtonTitle: The fallback button label.
	**/
	@Override
	public  String   getFallbackButtonTitle()
	{
		// Same getter pattern as getPrompt: an empty array, released after the call, with a
		// null-flagged result mapped to null.
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFallbackButtonTitle", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setFallbackButtonTitle: Sets the fallback button label.
	**/
	@Override public void setFallbackButtonTitle( String  fallbackButtonTitle )
	{
		V8Array input = new V8Array(runtime).push(fallbackButtonTitle); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFallbackButtonTitle", input);
		 input.release();
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	/**
	getFallbackControlRequestType: Gets the type of control request to set when the fallback button is tapped.
	**/
	@Override
	public  ControlRequestType   getFallbackControlRequestType()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFallbackControlRequestType", input);
		 input.release();
		// A null-flagged result maps to null. Otherwise the Integer cast requires a numeric
		// result, and valueOf turns it back into a ControlRequestType.
		return  MarshallingUtils.isJsNull(jsResult) ? null : ControlRequestType.valueOf((Integer)jsResult);
	}
	
	/**
	setFallbackControlRequestType: Sets the type of control request to set when the fallback button is tapped.
	**/
	@Override public void setFallbackControlRequestType( ControlRequestType  fallbackControlRequestType )
	{
		// ordinal() needs a non-null argument, or a NullPointerException is thrown before any JS
		// call. For example, the enum's first declared constant is sent as 0 and its third as 2.
		V8Array input = new V8Array(runtime).push(fallbackControlRequestType.ordinal()); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setFallbackControlRequestType", input);
		 input.release();
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	
	}
