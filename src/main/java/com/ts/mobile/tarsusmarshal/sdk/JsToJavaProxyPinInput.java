/*
 * Stores a PinInput's PIN in a wrapped JavaScript object. getPin calls the JS getPin and returns
 * its string, or null. setPin pushes the PIN as the only argument to the JS setPin. Each call
 * releases its argument array afterwards.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyPinInput extends PinInput implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyPinInput(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	getPin:  The PIN string.
	**/
	@Override
	public  String   getPin()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getPin", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setPin: Sets the PIN string.
	**/
	@Override public void setPin( String  pin )
	{
		// The PIN string is the single pushed argument, and the array is released after the JS
		// call returns.
		V8Array input = new V8Array(runtime).push(pin); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setPin", input);
		 input.release();
		// The setter's return value is unused. It is released only when it is a V8 handle, so no
		// native resource is left behind.
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	
	}
