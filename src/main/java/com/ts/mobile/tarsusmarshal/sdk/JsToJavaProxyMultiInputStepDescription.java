/*
 * Wraps a JavaScript step-description object as a MultiInputStepDescription and reads its tag by
 * calling the JS getStepTag function with no arguments.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.MultiInputStepDescription;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyMultiInputStepDescription implements MultiInputStepDescription, JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyMultiInputStepDescription(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	getStepTag: Provides a tag representing the step.
	**/
	@Override
	public  String   getStepTag()
	{
		// getStepTag takes no arguments, so the array stays empty and is released after the call.
		// A result flagged by isJsNull becomes null; any other result is cast to String.
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getStepTag", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	
	}
