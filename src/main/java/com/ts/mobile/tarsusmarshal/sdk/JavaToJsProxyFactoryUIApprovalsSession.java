/*
 * Forwards a JavaScript approvals-management session to a Java UIApprovalsSession. startSession
 * takes three JS arguments (session services, policy action, client context), marshals the first
 * two to their interfaces and the context through canonicalMapJsValueToObject, then releases all
 * three handles. setSessionApprovalsList turns a JS array into a LinkedList of
 * ManagedMobileApproval, and endSession forwards with no arguments; each returns 0.
 */
package com.ts.mobile.tarsusmarshal.sdk;

import com.eclipsesource.v8.Releasable;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.utils.V8ObjectUtils;
import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIApprovalsSession;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyCallback;
import com.ts.mobile.tarsusmarshal.JavaToJsProxyFactory;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Builds the JS prototype for UIApprovalsSession objects: each function calls the Java method of
 * the same name.
 */
public class JavaToJsProxyFactoryUIApprovalsSession extends JavaToJsProxyFactory<UIApprovalsSession> {
    @Override
    protected V8Object createPrototype(final V8 runtime) {
        Map<String, Object> methods = new HashMap<>();
        methods.put("startSession", new V8Function(runtime, new JavaToJsProxyCallback<UIApprovalsSession>() {
            @Override
            public Object invokeOnJavaObject(UIApprovalsSession javaObject, V8Array args) {
                // Arguments are read by position: services at 0, action at 1, client context at 2;
                // JS must pass them in this order, or each is cast and marshalled as the wrong
                // kind.
                Object sessionServicesJs = args.get(0);
                Object actionJs = args.get(1);
                Object clientContextJs = args.get(2);
                javaObject.startSession(
                        MarshallingUtils.marshalJsValueToInterface((V8Object) sessionServicesJs, ApprovalManagementSessionServices.class),
                        MarshallingUtils.marshalJsValueToInterface((V8Object) actionJs, PolicyAction.class),
                        MarshallingUtils.canonicalMapJsValueToObject((V8Object) clientContextJs));
                // The three handles are released only after startSession returns, so they stay
                // valid while being marshalled.
                if (sessionServicesJs != null) ((Releasable) sessionServicesJs).release();
                if (actionJs != null) ((Releasable) actionJs).release();
                if (clientContextJs != null) ((Releasable) clientContextJs).release();
                return 0;
            }
        }));
        methods.put("setSessionApprovalsList", new V8Function(runtime, new JavaToJsProxyCallback<UIApprovalsSession>() {
            @Override
            public Object invokeOnJavaObject(UIApprovalsSession javaObject, V8Array args) {
                Object approvalsJs = args.get(0);
                // JS null leaves the list null, so setSessionApprovalsList gets null rather than
                // an empty list; for example [a, b] gives a two-item list and [] an empty one.
                List<ManagedMobileApproval> approvalsList = MarshallingUtils.isJsNull(approvalsJs) ? null : new LinkedList<ManagedMobileApproval>();
                if (approvalsList != null) {
                    V8Array approvalsArray = (V8Array) approvalsJs;
                    for (int i = 0, length = approvalsArray.length(); i < length; i++) {
                        Object approvalsItem = approvalsArray.get(i);
                        // The V8Object cast requires each element to be a JS object; the element
                        // handle is released right after it is marshalled.
                        approvalsList.add(MarshallingUtils.marshalJsValueToInterface((V8Object) approvalsItem, ManagedMobileApproval.class));
                        if (approvalsItem != null) ((Releasable) approvalsItem).release();
                    }
                }
                // The list keeps the JS array's order, as the loop adds items by ascending index.
                javaObject.setSessionApprovalsList(approvalsList);
                // The array handle is released last, after the loop has read every element and the
                // Java setter has run.
                if (approvalsJs != null) ((Releasable) approvalsJs).release();
                return 0;
            }
        }));
        methods.put("endSession", new V8Function(runtime, new JavaToJsProxyCallback<UIApprovalsSession>() {
            @Override
            public Object invokeOnJavaObject(UIApprovalsSession javaObject, V8Array args) {
                // Takes no JS arguments, so there are no handles to release; 0 is returned as for
                // the other void calls.
                javaObject.endSession();
                return 0;
            }
        }));

        return V8ObjectUtils.toV8Object(runtime, methods);
    }
}
