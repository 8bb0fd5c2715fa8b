/*
 * Builds the JavaScript prototype through which scripts drive a FingerprintPromptController:
 * showing and hiding it, setting its title and prompt text, attaching a listener, and querying one
 * Boolean setting. Each map entry is a V8Function wrapping a JavaToJsProxyCallback that receives
 * the Java controller and the call's arguments. The map has no __proto__ entry, so the built
 * object gets no parent from MarshallingUtils. Only setListener takes a JS object, and it alone
 * releases its argument handle.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryFingerprintPromptController extends JavaToJsProxyFactory<FingerprintPromptController> {

    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        map.put("show", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintPromptController>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintPromptController javaObject, V8Array parameters) {
                // Calls without arguments ignore the parameter array and report 0 to JS.
                javaObject.show();
                return 0;
            }
        }));
        map.put("hide", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintPromptController>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintPromptController javaObject, V8Array parameters) {
                javaObject.hide();
                return 0;
            }
        }));
        map.put("setTitle", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintPromptController>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintPromptController javaObject, V8Array parameters) {
                String _param0;
                Object _v8param0 = parameters.get(0);
                _param0 = (String) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);

                javaObject.setTitle(_param0);

                return 0;
            }
        }));
        map.put("setPrompt", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintPromptController>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintPromptController javaObject, V8Array parameters) {
                String _param0;
                Object _v8param0 = parameters.get(0);
                _param0 = (String) (MarshallingUtils.isJsNull(_v8param0) ? null : _v8param0);
                // setPrompt reads two positional arguments: index 0 as the text and index 1 as a
                // Boolean, and each becomes Java null when isJsNull flags it.
                Boolean _param1;
                Object _v8param1 = parameters.get(1);
                _param1 = (Boolean) (MarshallingUtils.isJsNull(_v8param1) ? null : _v8param1);

                javaObject.setPrompt(_param0, _param1);

                return 0;
            }
        }));
        map.put("setListener", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintPromptController>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintPromptController javaObject, V8Array parameters) {
                Object _v8param0 = parameters.get(0);
                // The JS listener object is converted into a FingerprintPromptControllerListener
                // by MarshallingUtils before the controller sees it.
                com.ts.mobile.sdk.FingerprintPromptControllerListener _param0 = MarshallingUtils.marshalJsValueToInterface((V8Object) _v8param0, com.ts.mobile.sdk.FingerprintPromptControllerListener.class);

                javaObject.setListener(_param0);

                // The argument handle is released after setListener has received the converted
                // listener, not before; a null argument is skipped.
                if (_v8param0 != null) {
                    ((Releasable) _v8param0).release();
                }
                return 0;
            }
        }));
        map.put("shouldReportOsLockAsSpecificError", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.FingerprintPromptController>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.FingerprintPromptController javaObject, V8Array parameters) {
                // The Boolean result is handed to JS as it is, with no conversion.
                Boolean _returnValue = javaObject.shouldReportOsLockAsSpecificError();
                return _returnValue;
            }
        }));
        // The returned object's properties are the six functions above.
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
