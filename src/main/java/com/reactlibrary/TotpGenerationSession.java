/*
 * Bridges a TOTP code-generation session to the React Native JS side through "TransmitEvent"
 * device events. startSession must run first: it takes the ReactContext from the "rc" map entry,
 * registers the activity listener and starts code generation, and every later method relies on
 * that context. Generated codes reach JS through setTotpCode, while promiseChallengeInput hands
 * back a pending promise and asks JS for the QR screen. An activity result with request code 2
 * completes that promise with the challenge string and finishes the session; endSession
 * unregisters the listener.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TotpChallengeInput;
import com.ts.mobile.sdk.TotpGenerationSessionServices;
import com.ts.mobile.sdk.UITotpGenerationSession;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.Map;

public class TotpGenerationSession implements UITotpGenerationSession {
    private static final String TAG = TotpGenerationSession.class.getName();

    private boolean sessionStarted;

    private TotpGenerationSessionServices mSessionServices;

    private String mMessage;

    /**
     * Set only by startSession; sendEvent and endSession dereference it, so calling them before
     * startSession throws a NullPointerException.
     */
    ReactContext _reactContext;

    /**
     * Pending challenge promise, replaced by each promiseChallengeInput call and cleared after a
     * request-code-2 activity result, so only the latest one can be completed.
     */
    PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> promise;

    private void sendEvent(ReactContext _reactContext, String eventName, WritableMap params) {
        Log.d(TAG, ">>>>>> [totp generation session][sendEvent][sending] " + params.toString());
        _reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        Log.d(TAG, ">>>>>> [totp generation session][sendEvent][sent]");
    }

    public TotpGenerationSession() {
    }

    @Override
    public void endSession() {
        Log.d(TAG, ">>>>>> [totp generation session][endSession] ending session... ");
        _reactContext.removeActivityEventListener(mActivityEventListener);
    }

    @Override
    public void startSession(TotpGenerationSessionServices sessionServices, PolicyAction currentAction, Map<String, Object> map) {
        Log.d(TAG, ">>>>>> [totp generation session][startSession][starting] \ud83d\ude97");
        mSessionServices = sessionServices;
        // The caller's map must carry the ReactContext under "rc"; a missing entry leaves the
        // field null and the next line throws.
        _reactContext = (ReactContext) map.get("rc");

        // Registered before code generation starts so activity results are seen for the whole
        // session; endSession removes the same listener instance.
        _reactContext.addActivityEventListener(mActivityEventListener);
        Log.d(TAG, ">>>>>> [totp generation session][startSession][added event listener]");
        Log.d(TAG, ">>>>>> [totp generation session][startSession][code generation][starting]");
        mSessionServices.startCodeGeneration();
        sessionStarted = true;
        Log.d(TAG, ">>>>>> [totp generation session][startSession][code generation][started]");
    }

    @Override
    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> promiseChallengeInput() {
        Log.d(TAG, ">>>>>> [totp generation session][promiseChallengeInput][starting]");
        // A fresh promise per call; an earlier uncompleted one is dropped and nothing here
        // completes it.
        promise = new PromiseFuture<>();
        Log.d(TAG, ">>>>>> [totp generation session][promiseChallengeInput][executing]");
        WritableMap p = Arguments.createMap();
        p.putString("screen", "qrTotpScreen");
        p.putString("title", "Loading ..");
        p.putString("text", "..");
        Log.d(TAG, ">>>>>> [totp generation session][promiseChallengeInput][sending event]");
        sendEvent(_reactContext, "TransmitEvent", p);
        Log.d(TAG, ">>>>>> [totp generation session][promiseChallengeInput][event sent]");
        return promise;
    }


    @Override
    public void setTotpCode(String code, Integer ttlInMilliseconds, Integer secondsRemaining) {
        Log.d(TAG, String.format("received TOTP code, ttl: %d, remaining: %d", ttlInMilliseconds, secondsRemaining));
        Log.d(TAG, ">>>>>> [totp generation session][setTotpCode][setting totp code]");
        WritableMap params = Arguments.createMap();
        params.putString("code", code);
        // Sent as a string, so 30 becomes "30" and a null value becomes "null"; the TTL is only
        // logged, not forwarded to JS.
        params.putString("seconds", String.valueOf(secondsRemaining));
        Log.d(TAG, ">>>>>> [totp generation session][setTotpCode][sending event]");
        sendEvent(_reactContext, "TransmitEvent", params);
        Log.d(TAG, ">>>>>> [totp generation session][setTotpCode][event sent]");
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent data) {
            Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][begin]");
            Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][request code] " + requestCode);
            // Only request code 2 is handled; any other result passes through and leaves the
            // promise pending.
            if (requestCode == 2) {
                if(promise != null) {

                    /** Send event back to JS */
                    WritableMap p = Arguments.createMap();
                    p.putString("screen", "totpScreen");
                    p.putString("title", "Loading ..");
                    p.putString("text", "..");

                    Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][sending event]");
                    sendEvent(_reactContext, "TransmitEvent", p);

                    // The challenge is read from the hosting activity's own intent, not from the
                    // result intent passed in as data.
                    Intent localIntent = activity.getIntent();
                    Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][result code] " + resultCode);
                    // Stays empty only when the activity has no intent; getStringExtra returns
                    // null when the "challenge" extra is absent, and that null is passed on.
                    String tempChallenge = "";
                    if (localIntent != null) {

                        /** Grab the qr code */
                        tempChallenge = localIntent.getStringExtra("challenge");
                    }

                    Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][finishing] Here it comes the challenge: " + tempChallenge);

                    Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][completing promise]");
                    // The promise is completed first, then the SDK services are told to finish the
                    // session.
                    promise.complete(InputOrControlResponse.createInputResponse(TotpChallengeInput.create(tempChallenge )));
                    Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][finishing session]");
                    mSessionServices.finishSession();
                } else {
                    Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][FAIL]: promise is null!");
                }
                // Cleared in both branches so a repeated result with code 2 cannot complete the
                // same promise twice.
                promise = null;
            }
            Log.d(TAG, ">>>>>> [totp generation session][onActivityResult][last line standing]");
        }
    };
}
