/*
 * Supplies the SDK with custom UI behaviour through one shared handler obtained from getInstance.
 * It hands out new PIN, password, TOTP and approval session objects and always aborts on a
 * cancellation request. It answers policy rejections with confirmation -1. The information screen
 * is shown by emitting a "TransmitEvent" to JavaScript, and its answer returns as an activity
 * result, which the shared listener turns into completion of _promise. getInformationResponse
 * therefore has to run before that result arrives, since it sets both _reactContext and _promise.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ts.mobile.sdk.ConfirmationInput;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.JsonDataProcessingResult;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.UIApprovalsSession;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UITotpGenerationSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCustomUiHandler extends DefaultUIHandler {
    private static final String TAG = MyCustomUiHandler.class.getCanonicalName();
    /**
     * Created on the first getInstance call and returned by every later one; the private
     * constructor keeps other classes from making their own.
     */
    private static MyCustomUiHandler instance;
    public static final String CLIENT_CTX_ANON_POLICY_USER_ID = "CLIENT_CTX_ANON_POLICY_USER_ID";
    public static final String CLIENT_CTX_DEVICE_MGMT_REMOVED_SELF = "CLIENT_CTX_DEVICE_MGMT_REMOVED_SELF";

    private ReactContext _reactContext;
    /**
     * Pending answer for the latest information screen. Each getInformationResponse call replaces
     * it, so the listener can only complete the most recent one.
     */
    private PromiseFuture<ConfirmationInput, Void> _promise;


    private MyCustomUiHandler() {
    }

    public static MyCustomUiHandler getInstance() {
        if (instance == null) {
            instance = new MyCustomUiHandler();
        }
        return instance;
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


    protected static ViewGroup getRootView(Map<String, Object> clientContext) {
        // Gets the root view from the hosting context registered with DefaultUIHandler.
        // handlePolicyRejection uses it only to obtain a Context for a toast.
        return DefaultUIHandler.hostingContextFromClientContext().getRootView(clientContext);
    }

    /*
        include disabled authenticators in the menu as well
    */
    @Override
    public Boolean shouldIncludeDisabledAuthenticatorsInMenu(final PolicyAction policyAction,
                                                             final Map<String, Object> clientContext) {
        return true;
    }

    /* Custom pin session */
    @Override
    public UIAuthenticatorSession<PinInput> createPinAuthSession(final String userId,
                                                                 final String msisdn,
                                                                 final Integer pinLength) {
        // Only the PIN length is handed on; the user id and msisdn are not used here.
        return new PinAuthenticatorSession(pinLength);
    }

    /* any cancellation request aborts the authentication */
    @Override
    public PromiseFuture<ControlRequest, Void> controlOptionForCancellationRequestInSession(
            List<ControlRequestType> list,
            UIAuthenticatorSession<InputResponseType> uiAuthenticatorSession) {

        PromiseFuture<ControlRequest, Void> promise = new PromiseFuture<>();
        // The promise is completed before it is returned, so the SDK gets AbortAuthentication at
        // once, whichever control types the list offers.
        promise.complete(ControlRequest.create(ControlRequestType.AbortAuthentication));

        return promise;
    }

    @Override
    public UIAuthenticatorSession<PasswordInput> createPasswordAuthSession(final String userId,
                                                                           final String msisdn) {

        // A fresh session is made per request, so its promises and registered listener belong to
        // that one authentication.
        return new PasswordAuthenticatorSession();
    }

    @Override
    public UITotpGenerationSession createTotpGenerationSession(String userId, String msisdn) {
        Log.d(TAG, ">>>>>> [UITotpGenerationSession][createTotpGenerationSession][creating]");

        UITotpGenerationSession session = new TotpGenerationSession();
        Log.d(TAG, ">>>>>> [UITotpGenerationSession][createTotpGenerationSession][created]");
        return session;
    }

    /**
     * Both indicator callbacks do nothing, so no progress indicator is shown from this handler.
     */
    @Override
    public void startActivityIndicator(final PolicyAction policyAction, final Map<String, Object> clientContext) {}
    @Override
    public void endActivityIndicator(final PolicyAction policyAction, final Map<String, Object> clientContext) {}

    /**
     * Handler of json-based data related to policies execution.
     * @param policyAction associated policy action.
     * @param clientContext clientContext to process with.
     * @return promise with processing result
     */
    @Override
    public PromiseFuture<JsonDataProcessingResult, Void> processJsonData(final JSONObject data, final PolicyAction policyAction, final Map<String, Object> clientContext) {
        return new PromiseFuture<>();
    }

    @Override
    public PromiseFuture<ConfirmationInput, Void> handlePolicyRejection(
            final String errorCode,
            final String localizedError,
            final String errorDetails,
            final JSONObject jsonData,
            final PolicyAction policyAction,
            final Map<String, Object> clientContext) {

        PromiseFuture<ConfirmationInput, Void> promise = new PromiseFuture<>();

        // Completes with -1 in both branches, whether or not the three error strings are present.
        if (errorCode != null && localizedError != null && errorDetails != null) {
            System.out.println("one");
            promise.complete(ConfirmationInput.create(-1));
        } else {
            promise.complete(ConfirmationInput.create(-1));
        }

        // The toast appears only when JSON data came with the rejection. It uses the root view's
        // context, so clientContext must let getRootView find a view.
        if (jsonData != null) {
            Context context = getRootView(clientContext).getContext();
            Toast.makeText(context, jsonData.toString(), Toast.LENGTH_LONG).show();
        }

        return promise;
    }

    /*
        INFORMATION SCREEN: the app shows it, and its sendTSXUiHandlerEvent("informationScreen")
        answers through the activity result with request code 1.
    */
    @Override
    public PromiseFuture<ConfirmationInput, Void> getInformationResponse(final String title,
                                                                         final String text,
                                                                         final String continueText,
                                                                         final PolicyAction policyAction,
                                                                         final Map<String, Object> clientContext) {
        // The client context must carry the React context under "rc"; without it the cast yields
        // null and the next line throws.
        _reactContext = (ReactContext) clientContext.get("rc");
        // Registers the shared listener so the activity result for request code 1 reaches
        // _promise.
        _reactContext.addActivityEventListener(mActivityEventListener);
        _promise = new PromiseFuture<>();

        WritableMap params = Arguments.createMap();
        params.putString("screen", "informationScreen");
        params.putString("title", title);
        params.putString("text", text);
        // Only the screen name, title and text are sent; continueText is left out of the event.
        sendEvent(_reactContext, "TransmitEvent", params);

        return _promise;
    }

    // Completes the pending confirmation when the activity with request code 1 returns.
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) {
                // Any result code completes the confirmation with -1, the same value used for
                // policy rejection. Other request codes are ignored and leave the promise pending.
                _promise.complete(ConfirmationInput.create(-1));
            }
        }
    };

    /*
        APPROVALS SESSION
    */
    @Override
    public UIApprovalsSession createApprovalsSession(final String policyID) {
        // Each approval flow gets a new session with its own approval list; the policy id is not
        // passed to it.
        UIApprovalsSession session = new ApprovalsSession();

        Log.d(TAG, ">>>>>> [UI Handler] approval Session created");

        return session;
    }
}
