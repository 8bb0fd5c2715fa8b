/*
 * Keeps a PasswordInput's password in a wrapped JavaScript object. Reads call the JS getPassword
 * and return its string, or null. Writes push the new text as the only argument to the JS
 * setPassword. Argument arrays are released after each call.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyPasswordInput extends PasswordInput implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	/**
	 * Holds a twin, so the caller may release the handle it passed in without affecting this
	 * proxy.
	 */
	public JsToJavaProxyPasswordInput(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	getPassword:  The password text.
	**/
	@Override
	public  String   getPassword()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getPassword", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setPassword: Sets the password text.
	**/
	@Override public void setPassword( String  password )
	{
		V8Array input = new V8Array(runtime).push(password); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setPassword", input);
		 input.release();
		// A Releasable return value from the setter is released because it would otherwise keep a
		// native handle. Other results are dropped.
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	
	}
