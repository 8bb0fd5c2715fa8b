/*
 * Builds the JavaScript prototype for InputOrControlResponse objects, which expose a flag, a
 * response of type ResponseType and a ControlRequest. The factory is generic in ResponseType,
 * bounded by InputResponseType. Because the type argument is erased at run time, one prototype
 * serves every binding. Both object-valued fields pass through MarshallingUtils interface
 * marshalling in each direction, and each setter releases its incoming JS object handle after use.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

public class JavaToJsProxyFactoryInputOrControlResponse<ResponseType extends com.ts.mobile.sdk.InputResponseType> extends JavaToJsProxyFactory<InputOrControlResponse<ResponseType>> {

    @Override
    protected V8Object createPrototype(final V8 runtime) {
        java.util.Map map = new java.util.HashMap();


        // The parent prototype for InputOrControlResponse from MarshallingUtils sits behind these
        // functions.
        map.put("__proto__", MarshallingUtils.getPrototypeForClass("InputOrControlResponse", "com.ts.mobile.sdk", runtime));
        map.put("isControlRequest", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.InputOrControlResponse<ResponseType>>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.InputOrControlResponse<ResponseType> javaObject, V8Array parameters) {
                // The flag is returned as it is.
                return javaObject.isControlRequest();
            }
        }));
        map.put("getResponse", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.InputOrControlResponse<ResponseType>>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.InputOrControlResponse<ResponseType> javaObject, V8Array parameters) {
                ResponseType _returnValue = javaObject.getResponse();
                // The response is wrapped for JS by marshalInterfaceToJsValue, the same path
                // getControlRequest uses.
                return MarshallingUtils.marshalInterfaceToJsValue(_returnValue, runtime);

            }
        }));
        map.put("setResponse", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.InputOrControlResponse<ResponseType>>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.InputOrControlResponse<ResponseType> javaObject, V8Array parameters) {
                ResponseType _param0;
                Object _v8param0 = parameters.get(0);
                // Marshalling targets InputResponseType, the bound of ResponseType, because the
                // type argument is unknown at run time; the cast to ResponseType is unchecked, so
                // a subtype mismatch only shows up where the value is later used as that subtype.
                _param0 = (ResponseType) MarshallingUtils.marshalJsValueToInterface((V8Object) _v8param0, InputResponseType.class);

                javaObject.setResponse(_param0);

                // The handle is released after setResponse has the converted value; a null
                // argument is skipped.
                if (_v8param0 != null) {
                    ((Releasable) _v8param0).release();
                }
                return 0;
            }
        }));
        map.put("getControlRequest", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.InputOrControlResponse<ResponseType>>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.InputOrControlResponse<ResponseType> javaObject, V8Array parameters) {
                return MarshallingUtils.marshalInterfaceToJsValue(javaObject.getControlRequest(), runtime);

            }
        }));
        map.put("setControlRequest", new com.eclipsesource.v8.V8Function(runtime, new com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback<com.ts.mobile.sdk.InputOrControlResponse<ResponseType>>() {
            public Object invokeOnJavaObject(com.ts.mobile.sdk.InputOrControlResponse<ResponseType> javaObject, V8Array parameters) {
                com.ts.mobile.sdk.ControlRequest _param0;
                Object _v8param0 = parameters.get(0);
                // The JS object is converted into a ControlRequest by MarshallingUtils.
                _param0 = MarshallingUtils.marshalJsValueToInterface((V8Object) _v8param0, com.ts.mobile.sdk.ControlRequest.class);

                javaObject.setControlRequest(_param0);

                // The release follows the setter, as in setResponse.
                if (_v8param0 != null) {
                    ((Releasable) _v8param0).release();
                }
                return 0;
            }
        }));
        return V8ObjectUtils.toV8Object(runtime, map);
    }
}
