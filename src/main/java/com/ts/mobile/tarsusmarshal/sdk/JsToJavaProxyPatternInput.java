/*
 * Stores a PatternInput's description string in a wrapped JavaScript object. The getter calls the
 * JS getPatternDescription with no arguments and returns a string, or null when isJsNull flags it.
 * The setter pushes the new text as the single argument to setPatternDescription.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.PatternInput;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyPatternInput extends PatternInput implements JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyPatternInput(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	/**
	getPatternDescription:  The pattern description string.
	**/
	@Override
	public  String   getPatternDescription()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getPatternDescription", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	/**
	setPatternDescription: Sets the pattern description string.
	**/
	@Override public void setPatternDescription( String  patternDescription )
	{
		// The array is released after the call in both methods, because each V8Array holds a
		// native handle in the runtime captured by the constructor.
		V8Array input = new V8Array(runtime).push(patternDescription); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "setPatternDescription", input);
		 input.release();
		// Only a Releasable result owns a native handle, so primitive or undefined returns are
		// simply ignored.
		if (jsResult instanceof Releasable)
			((Releasable) jsResult).release();
	}
	
	
	}
