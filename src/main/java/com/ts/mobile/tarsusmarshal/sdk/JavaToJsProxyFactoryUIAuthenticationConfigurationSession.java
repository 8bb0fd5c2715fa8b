/*
 * Forwards a JavaScript authentication-configuration session to a Java
 * UIAuthenticationConfigurationSession. startSession reads the policy action and client context
 * from the first two JS arguments, marshals the action to PolicyAction and the context through
 * canonicalMapJsValueToObject, and releases both handles after the call; endSession forwards with
 * no arguments. Both return 0 to JS.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the JS prototype for UIAuthenticationConfigurationSession objects: each function calls the
 * Java method of the same name.
 */
public class JavaToJsProxyFactoryUIAuthenticationConfigurationSession extends JavaToJsProxyFactory<UIAuthenticationConfigurationSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticationConfigurationSession>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticationConfigurationSession javaObject, V8Array args) {
                // Unlike the approvals session there is no session-services argument, so the
                // action sits at index 0 and the context at 1.
                Object actionJs = args.get(0);
                Object clientContextJs = args.get(1);
                javaObject.startSession(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) actionJs, PolicyAction.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs));
                // Released after startSession so that neither handle is freed while still being
                // marshalled.
                if (actionJs != null) ((Releasable) actionJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                return 0;
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UIAuthenticationConfigurationSession>() {
            @Override
            public Object invokeOnJavaObject(UIAuthenticationConfigurationSession javaObject, V8Array args) {
                // No arguments are read and no handles need releasing.
                javaObject.endSession();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
