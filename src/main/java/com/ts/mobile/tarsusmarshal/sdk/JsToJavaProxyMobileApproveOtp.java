/*
 * Lets Java code use a JavaScript object in a J2V8 runtime as a MobileApproveOtp. Each getter
 * calls the JS function of its own name with an empty argument array, then releases the array. A
 * string result is returned as it is, or as null. A format object is marshalled into an OtpFormat,
 * and its V8 handle is released afterwards.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.MobileApproveOtp;
import com.ts.mobile.sdk.OtpFormat;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyMobileApproveOtp implements MobileApproveOtp, JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	/**
	 * twin() gives this proxy its own handle to the same JS object, so the caller stays
	 * responsible for releasing the handle it passed in.
	 */
	public JsToJavaProxyMobileApproveOtp(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	@Override
	public  String   getValue()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getValue", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	@Override
	public  OtpFormat   getFormat()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getFormat", input);
		 input.release();
		// The object is marshalled before its handle is released, so the OtpFormat is built while
		// the V8 object is still usable. A null result passes through the cast and skips the
		// release.
		OtpFormat format = MarshallingUtils.marshalJsValueToInterface((V8Object) jsResult, OtpFormat.class);
		if (jsResult != null)
			((Releasable) jsResult).release();
		return format;
	}
	
	
	}
