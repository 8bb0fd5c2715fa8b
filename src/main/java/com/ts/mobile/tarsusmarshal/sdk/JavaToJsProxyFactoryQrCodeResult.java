package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.QrCodeResult;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for QrCodeResult objects (a scanned code from a ScanQrSession): each
 * function calls the Java method of the same name; the format goes to JS as its ordinal.
 */
public class JavaToJsProxyFactoryQrCodeResult extends JavaToJsProxyFactory<QrCodeResult> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("getQrCode", new V8Function(runtime, new JavaToJsProxyCallback<QrCodeResult>() {
            @Override
            public Object invokeOnJavaObject(QrCodeResult javaObject, V8Array args) {
                return javaObject.getQrCode();
            }
        }));
        methods.put("getQrCodeFormat", new V8Function(runtime, new JavaToJsProxyCallback<QrCodeResult>() {
            @Override
            public Object invokeOnJavaObject(QrCodeResult javaObject, V8Array args) {
                return javaObject.getQrCodeFormat() == null ? null : javaObject.getQrCodeFormat().ordinal();
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
