/*
 * Presents a JavaScript target object as a MobileApproveTarget by forwarding each getter to the JS
 * function of the same name. Device details come back as a V8 object, which is marshalled into a
 * TargetDeviceDetails and then released. The description comes back as a plain string, or null.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.ts.mobile.sdk.MobileApproveTarget;
import com.ts.mobile.sdk.TargetDeviceDetails;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JsToJavaProxyMobileApproveTarget implements MobileApproveTarget, JsMarshallingProxy {
	private V8 runtime;
	private V8Object underlyingObject;
	
	public JsToJavaProxyMobileApproveTarget(V8Object jsObject) {
		underlyingObject = jsObject.twin();
		runtime = underlyingObject.getRuntime();
	}
	
	@Override
	public V8Object getUnderlyingJsObject() {
		return underlyingObject;	}
	
	@Override
	public  TargetDeviceDetails   getDeviceDetails()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDeviceDetails", input);
		 input.release();
		// The cast expects the JS function to return an object or null. The handle is released
		// only after marshalling, so this method keeps no V8 handle once it returns.
		TargetDeviceDetails details = MarshallingUtils.marshalJsValueToInterface((V8Object) jsResult, TargetDeviceDetails.class);
		if (jsResult != null)
			((Releasable) jsResult).release();
		return details;
	}
	
	@Override
	public  String   getDescription()
	{
		V8Array input = new V8Array(runtime); 
		Object jsResult = MarshallingUtils.executeRaisingJSFunction(underlyingObject, "getDescription", input);
		 input.release();
		return  (String) (MarshallingUtils.isJsNull(jsResult) ? null : jsResult);
	}
	
	
	}
