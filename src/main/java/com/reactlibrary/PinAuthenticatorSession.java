package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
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
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

/**
 * PIN authentication session. It asks the JS side to show the PIN screen and
 * completes the pending input promise with the PIN delivered through an
 * activity result.
 */
public class PinAuthenticatorSession implements IPinSession {
    /**
     * Tag is the fully qualified class name, shared by every log line below.
     */
    private final static String TAG = PinAuthenticatorSession.class.getName();

    ReactContext _reactContext;
    ViewGroup mRootView;
    int length;
    PromiseFuture<InputOrControlResponse<PinInput>, Void> promise;
    PromiseFuture<AuthenticationErrorRecovery, Void>errorPromise;

    /**
     * Stores the digit count; initWithPinLength can overwrite it later.
     */
    public PinAuthenticatorSession(int len) {
        /** Set the length of the pin digits */
        this.length = len;
    }

    /**
     * Helper function to send events back to JS
     */
    private void sendEvent(ReactContext _reactContext, String eventName, WritableMap params) {
        // JS listeners subscribe by event name; the map is delivered as the event payload.
        _reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    @Override
    public void initWithPinLength(int pinLength) {
        this.length = pinLength;
    }

    @Override
    public void startSession(AuthenticatorDescription authenticatorDescription, AuthenticatorSessionMode authenticatorSessionMode, PolicyAction policyAction, Map<String, Object> map) {
        // The caller must put the ReactContext under "rc". Every later emit and the listener
        // registration depend on it, so startSession has to run first.
        _reactContext = (ReactContext) map.get("rc");

        /** Add activity listener */
        _reactContext.addActivityEventListener(mActivityEventListener);

        /** Emit event to navigate the user */
        WritableMap p = Arguments.createMap();
        // The "screen" value tells the JS side which view to show; title and text are
        // placeholders.
        p.putString("screen", "pinScreen");
        p.putString("title", "Loading ..");
        p.putString("text", "..");
        sendEvent(_reactContext, "TransmitEvent", p);
    }

    @Override
    public PromiseFuture<AuthenticationErrorRecovery, Void> promiseRecoveryForError(AuthenticationError authenticationError, List<AuthenticationErrorRecovery> list, AuthenticationErrorRecovery authenticationErrorRecovery) {
        /** Create new error promise */
        errorPromise = new PromiseFuture<AuthenticationErrorRecovery, Void>();
        // Each call replaces the previous errorPromise reference. The app's screen has no recovery
        // choice, so it fails and the flow's promise rejects with the error.
        errorPromise.complete(AuthenticationErrorRecovery.Fail);
        return errorPromise;
    }

    @Override
    public PromiseFuture<InputOrControlResponse<PinInput>, Void> promiseInput() {
        /** Create new promise */
        promise = new PromiseFuture<>();
        // Any earlier pending promise is replaced here, so the listener can only complete the most
        // recent one.
        return promise;
    }

    @Override
    public void endSession() {
        _reactContext.removeActivityEventListener(mActivityEventListener);
    }

    @Override
    public void cancelPinAuthenticator() {
    }

    @Override
    public void changeSessionModeToRegistrationAfterExpiration() {
    }

    @Override
    public void pinSubmitted(String pin) {
    }

    /**
     * Reacts to every activity result. resultCode and intent are ignored, so any result completes
     * a pending PIN promise.
     */
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent intent) {

            /** The PIN arrives as the request code; get its number of digits */
            int codeLength = String.valueOf(requestCode).length();
            Log.d(TAG, "Code Length \u26a0\ufe0f >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + codeLength);

            Log.d(TAG, "Code value before switch \u26a0\ufe0f >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> received");
            String code;
            /** Pad short values with leading zeros to the PIN length */
            if (codeLength < length) {
                // Restores leading zeros lost in the int: with a length of 4, 7 becomes "0007" and
                // 42 becomes "0042". Values of the length or more digits pass through.
                code = String.format("%0" + length + "d", requestCode);
            } else {
                code = String.valueOf(requestCode);
            }
            Log.d(TAG, "Code value after switch \u26a0\ufe0f >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> length " + code.length());

            /** Pass completed PIN back */
            if (promise != null) {
                // Completes only when promiseInput has been called. Clearing afterwards means a
                // second result is ignored until a new promise exists.
                promise.complete(InputOrControlResponse.createInputResponse(PinInput.create(code)));
            }

            /** Cleanup */
            promise = null;

        }
    };
}
