/*
 * Drives a mobile approval session for the SDK. setSessionApprovalsList copies the approval list
 * into _approvals, and startSession reads it later, so that call must come first. startSession
 * picks the approval named by the client context's "approvalId". It approves that approval when an
 * "approve" entry is present and denies it otherwise. Both SDK calls are asynchronous, and their
 * listeners finish the session once the server answers, on success or failure; endSession only
 * logs.
 */
package com.reactlibrary;

import android.util.Log;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.MobileApprovalStatus;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIApprovalsSession;
import com.ts.mobile.sdk.util.ObservableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApprovalsSession implements UIApprovalsSession {

    private static final String TAG = ApprovalsSession.class.getName();
    List<ManagedMobileApproval> _approvals;
    Map<String, Object> _clientContext;

    /**
     * Emits a named event with its parameters to JavaScript listeners through the React device
     * event emitter of the given context.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    @Override
    /*
    the master approval id is in the client context;
    finds the pending approval with that id in the approvals list,
    approves or denies it and finishes the session; without one, it finishes the session and
    throws, which rejects the session's future
     */
    public void startSession(ApprovalManagementSessionServices sessionServices, PolicyAction policyAction, Map<String, Object> clientContext) {

        // Reads _approvals directly, so setSessionApprovalsList must have run first. The context
        // must also hold a non-null "approvalId", because the next log calls toString on it.
        Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] max number of approvals that could be processed: " + _approvals.size());

        Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] master approvalId is: " + clientContext.get("approvalId").toString());
        Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] contex aprrove is: " + clientContext.get("approve"));
        Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] context deny is: " + clientContext.get("deny"));


        // Only the first approval whose id matches and whose status is Pending is acted on. If
        // none matches, nothing is approved or denied, and the check after the loop ends the session.
        boolean found = false;
        for (int i = 0; i < _approvals.size(); i++) {
            final String approvalId = _approvals.get(i).getApproval().getApprovalId();
            // The context value is turned into a string before comparing, so a non-string id such
            // as the number 42 matches an approval whose id is "42".
            final String clientContextApprovalId = clientContext.get("approvalId").toString();

            Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] processing approvalId: " + approvalId.toString());
            Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] which is: " + _approvals.get(i).getApproval().getStatus());

            // An id match alone is not enough: if the list holds id "a1" with status Approved and
            // the context asks for "a1", this test fails, found stays false and the method throws
            // after the loop.
            if (approvalId.equals(clientContextApprovalId) && _approvals.get(i).getApproval().getStatus().equals(MobileApprovalStatus.Pending)) {

                Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] pending approvalId found! => " + approvalId.toString());
                found = true;

                // APPROVE:
                if (clientContext.get("approve") != null) {

                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][approve] approval logic is running... ");
                    // Only the presence of "approve" selects this branch; its value is never read.
                    // The whole client context is forwarded with the approval, and the session
                    // stays open until the listener calls finishSession, after startSession has
                    // already returned.
                    sessionServices.approve(_approvals.get(i), clientContext)
                            .addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                                @Override
                                public void onComplete(AuthenticationResult result) {
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][success] back from the future! ");
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][success] back from the future! result token received");
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][success] back from the future! device ID: " + result.getDeviceId().toString());
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][success] back from the future! result data: " + result.getData().toString());

                                    sessionServices.finishSession();
                                }

                                @Override
                                public void onReject(AuthenticationError error) {
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][fail] back from the future: " + error.toString());

                                    // A rejected approval also ends the session, so the session is
                                    // closed whatever the server replies.
                                    sessionServices.finishSession();
                                }
                            });

                    // DENY:
                } else {
                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][deny] deny logic is running... ");
                    // Reached whenever "approve" is absent, so a context carrying neither
                    // "approve" nor "deny" still denies. Unlike approve, deny is not given the
                    // client context.
                    sessionServices.deny(_approvals.get(i))
                            .addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
                                @Override
                                public void onComplete(Boolean success) {
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][success] back from the future! Operation success: " + success.toString());

                                    sessionServices.finishSession();
                                }

                                @Override
                                public void onReject(AuthenticationError error) {
                                    Log.d(TAG, ">>>>>> [mobile approval session][UI Handler][fail] back from the future: " + error.toString());

                                    sessionServices.finishSession();
                                }
                            });
                }

                // Leaving the loop right after dispatching keeps found true and skips the
                // not-found check below.
                break;
            }
        }

        if (!found) {
            // The session is finished before throwing, so it is closed even though no approval
            // request was sent.
            sessionServices.finishSession();
            throw new IllegalArgumentException("No pending approval " + clientContext.get("approvalId"));
        }
    }

    @Override
    public void setSessionApprovalsList(List<ManagedMobileApproval> managedMobileApprovals) {
        Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] engines ready!");
        // A copy is stored, so later changes to the list the SDK passed in don't affect the loop
        // in startSession.
        _approvals = new ArrayList<>(managedMobileApprovals);
    }

    @Override
    public void endSession() {
        Log.d(TAG, ">>>>>> [mobile approval session][UI Handler] end of the line");
    }

}
