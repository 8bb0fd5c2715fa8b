/*
 * Collects a password for the SDK through a React Native screen. startSession registers an
 * activity-result listener on the React context from "rc" and emits a "TransmitEvent" naming the
 * screen to open. promiseInput then hands the SDK a promise, which the listener completes with the
 * "code" extra of the activity's intent. endSession unregisters the listener, and any error
 * recovery is answered with Fail at once.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorRecovery;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorSessionMode;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

public class PasswordAuthenticatorSession implements IPasswordSession {
    private static final String TAG = PasswordAuthenticatorSession.class.getName();
    PromiseFuture<AuthenticationErrorRecovery, Void> errorPromise;
    /**
     * Set by promiseInput and cleared after each activity result whose intent has extras, so one
     * result answers at most one input request.
     */
    PromiseFuture<InputOrControlResponse<PasswordInput>, Void> promise;
    ViewGroup mRootView;
    /**
     * Kept from startSession so endSession can remove the same listener; endSession called before
     * startSession would hit a null field.
     */
    ReactContext _reactContext;

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        Log.d(TAG, ">>>>>> Sending event " + eventName);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Takes the "code" extra from the activity's own intent, not from the result data. It
     * completes the pending input promise if one exists; while the intent has no extras, a result
     * leaves it pending.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

            Bundle bundle = activity.getIntent().getExtras();
            if (bundle == null) {
                return;
            }
            // A missing "code" gives null here, which is still passed on to PasswordInput.create.
            String code = bundle.getString("code");
            Log.d(TAG, ">>>>>> pin code received");

            // A result that arrives with no outstanding promiseInput is dropped, not stored for a
            // later request.
            if (promise != null) {
                Log.d(TAG, ">>>>>> X1");
                PasswordInput input = PasswordInput.create(code);
                Log.d(TAG, ">>>>>> X2");
                InputOrControlResponse response = InputOrControlResponse.createInputResponse(input);
                Log.d(TAG, ">>>>>> X3");
                promise.complete(response);
                Log.d(TAG, ">>>>>> X4");
            }

            // Clearing after every such result, even when nothing was completed, means a later
            // result can't complete an already-answered promise. The next promiseInput call
            // creates a fresh one.
            promise = null;
        }
    };

    @Override
    public void startSession(AuthenticatorDescription authenticatorDescription, AuthenticatorSessionMode authenticatorSessionMode, PolicyAction policyAction, Map<String, Object> clientContext) {

        // Add the listener for `onActivityResult`
        _reactContext = (ReactContext) clientContext.get("rc");
        _reactContext.addActivityEventListener(mActivityEventListener);

        WritableMap params = Arguments.createMap();

        Log.d(TAG, ">>>> action type " + (policyAction != null ? policyAction.getActionType() : null));
        Log.d(TAG, ">>>> action comparison " + (policyAction != null && policyAction.getActionType().equalsIgnoreCase("provision_totp")));

        // check that action type exists.  if action type is provisioning, open silent pin screen.
        if (policyAction != null) {

            // Matching ignores case, so "PROVISION_TOTP" also selects the silent screen. A null
            // policyAction falls back to the regular pin screen, like any other action type.
            if (policyAction.getActionType().equalsIgnoreCase("provision_totp")) {
                params.putString("screen", "pinScreenSilent");
                params.putString("title", "Loading ..");
                params.putString("text", "..");
            } else {
                params.putString("screen", "pinScreen");
                params.putString("title", "Loading ..");
                params.putString("text", "..");
            }
        } else {
            params.putString("screen", "pinScreen");
            params.putString("title", "Loading ..");
            params.putString("text", "..");
        }

        // The screen is only opened here. No input is collected until the SDK calls promiseInput
        // and the activity result arrives.
        sendEvent(_reactContext, "TransmitEvent", params);
    }

    // error recovery promise, completed with Fail: the app's screen has no recovery choice, so the
    // flow's promise rejects with the error
    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError error, List<AuthenticationErrorRecovery> list, AuthenticationErrorRecovery recovery) {

        errorPromise = new PromiseFuture<>();
        errorPromise.complete(AuthenticationErrorRecovery.Fail);

        return errorPromise;
    }

    // input promise, completed from onActivityResult
    @Override
    public PromiseFuture<InputOrControlResponse<PasswordInput>, Void> promiseInput() {

        // Each call replaces any earlier pending promise, which the listener then never completes.
        promise = new PromiseFuture<>();

        return promise;
    }

    // abort function
    @Override
    public void cancelPasswordAuthenticator() {

    }

    // callback
    @Override
    public void passwordSubmitted(String password) {

    }

    // callback
    @Override
    public void endSession() {
        // Removes the listener added in startSession, so results from later screens no longer
        // reach this session.
        _reactContext.removeActivityEventListener(mActivityEventListener);
    }

    // callback
    @Override
    public void changeSessionModeToRegistrationAfterExpiration() {

    }

}
