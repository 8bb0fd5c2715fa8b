/*
 * Builds the JS prototype through which a Java BiometricPromptInfo is exposed to script. Each
 * property is a V8Function wrapping a JavaToJsProxyCallback, which receives the Java target as
 * thisObj and forwards to the matching getter or setter. The map is then converted into one
 * V8Object that chains to the shared BiometricPromptInfo prototype from MarshallingUtils. Getters
 * pass Java strings straight back. Setters read their single argument, turn a JS null into Java
 * null, and return 0.
 */
package com.ts.mobile.tarsusmarshal.sdkhost;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdkhost.BiometricPromptInfo;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

public class JavaToJsProxyFactoryBiometricPromptInfo extends JavaToJsProxyFactory<BiometricPromptInfo> {
    @Override
    protected V8Object createPrototype(V8 v8) {
        Map<String, Object> prototype = new HashMap<>();

        // Insert parent prototype
        prototype.put("__proto__", MarshallingUtils.getPrototypeForClass("BiometricPromptInfo", "com.ts.mobile.sdkhost", v8));

        // The Java String is returned unchanged, and J2V8 converts it to a JS string.
        prototype.put("getLocalizedTitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                return thisObj.getLocalizedTitle();
            }
        }));

        prototype.put("setLocalizedTitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                // Only the first argument is read and extra JS arguments are ignored; a value that
                // is neither JS null nor a string fails the String cast.
                Object rawlocalizedTitle = parameters.get(0);

                String localizedTitle = MarshallingUtils.isJsNull(rawlocalizedTitle) ? null : (String) rawlocalizedTitle;

                thisObj.setLocalizedTitle(localizedTitle);
                // The JS caller always receives the number 0 from this setter.
                return 0;
            }
        }));

        prototype.put("getLocalizedSubtitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                return thisObj.getLocalizedSubtitle();
            }
        }));

        // Same null-to-null conversion and 0 result as setLocalizedTitle.
        prototype.put("setLocalizedSubtitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                Object rawlocalizedSubtitle = parameters.get(0);

                String localizedSubtitle = MarshallingUtils.isJsNull(rawlocalizedSubtitle) ? null : (String) rawlocalizedSubtitle;

                thisObj.setLocalizedSubtitle(localizedSubtitle);
                return 0;
            }
        }));

        prototype.put("getLocalizedPrompt", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                return thisObj.getLocalizedPrompt();
            }
        }));

        // Same single-argument pattern; the prompt text may be cleared by passing JS null.
        prototype.put("setLocalizedPrompt", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                Object rawlocalizedPrompt = parameters.get(0);

                String localizedPrompt = MarshallingUtils.isJsNull(rawlocalizedPrompt) ? null : (String) rawlocalizedPrompt;

                thisObj.setLocalizedPrompt(localizedPrompt);
                return 0;
            }
        }));

        prototype.put("getFallbackButtonTitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                return thisObj.getFallbackButtonTitle();
            }
        }));

        // Same pattern, applied to the fallback button title.
        prototype.put("setFallbackButtonTitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                Object rawfallbackButtonTitle = parameters.get(0);

                String fallbackButtonTitle = MarshallingUtils.isJsNull(rawfallbackButtonTitle) ? null : (String) rawfallbackButtonTitle;

                thisObj.setFallbackButtonTitle(fallbackButtonTitle);
                return 0;
            }
        }));

        prototype.put("getCancelButtonTitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                return thisObj.getCancelButtonTitle();
            }
        }));

        // Same pattern, applied to the cancel button title.
        prototype.put("setCancelButtonTitle", new V8Function(v8, new JavaToJsProxyCallback<BiometricPromptInfo>() {
            @Override
            public Object invokeOnJavaObject(BiometricPromptInfo thisObj, V8Array parameters) {
                Object rawcancelButtonTitle = parameters.get(0);

                String cancelButtonTitle = MarshallingUtils.isJsNull(rawcancelButtonTitle) ? null : (String) rawcancelButtonTitle;

                thisObj.setCancelButtonTitle(cancelButtonTitle);
                return 0;
            }
        }));

        // toV8Object copies the map's entries, including the V8Function values and the __proto__
        // link, into a new JS object that becomes the prototype.
        return V8ObjectUtils.toV8Object(v8, prototype);
    }
}
