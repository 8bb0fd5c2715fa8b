package com.ts.sdkhost.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is called to send FIDO Intents for protocol processing.
 */
public class FidoCommActivity extends Activity {
    /**
     * Logging tag for this activity; it is never shown to the user.
     */
    private static final String TAG = com.ts.sdkhost.impl.FidoCommActivity.class.getCanonicalName();
    static final int UAF_ERRORCODE_USER_CANCELLED = 3;
    static final int FIDO_RESULT_COOKIE = 9131;
    static final String UAF_OPERATION_RESULT_INTENT = "UAF_OPERATION_RESULT";
    static final String DISCOVER_RESULT_INTENT = "DISCOVER_RESULT";
    public static final String COMPLETION_PROMISE_KEY = "completionPromise";
    public static final String FIDO_BUNDLE_KEY = "fidoBundle";
    /**
     * Shared across activity instances. A key from registerPromiseForResultCompletion is later
     * looked up in onCreate through the COMPLETION_PROMISE_KEY extra, and removed once the activity
     * finishes.
     */
    static final HashMap<String, PromiseFuture<JSONObject, AuthenticationError>> registeredPromises =
            new HashMap<>();

    /**
     * Stores a completion promise so that the activity can complete it once the
     * FIDO result is known.
     * @param completionPromise - Promise for completing the operation, sent by caller
     * @return String key used by caller to identify its promise, and to retrieve it from this class
     */
    public static String registerPromiseForResultCompletion(
            PromiseFuture<JSONObject, AuthenticationError> completionPromise) {
        // register the completionPromise under a fresh random key and return the key
        String key = UUID.randomUUID().toString();
        // A random UUID key keeps promises from concurrent callers from colliding in the shared
        // map.
        registeredPromises.put(key, completionPromise);
        return key;
    }

    JSONObject pendingResult;

    private PromiseFuture<JSONObject, AuthenticationError> completionPromise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before any content is added to the window, otherwise it
        // throws; this activity never sets content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // The launching intent must carry a key that was registered first. An unknown key leaves
        // completionPromise null, so any later complete or reject throws.
        completionPromise = registeredPromises.get(getIntent().getStringExtra(
                COMPLETION_PROMISE_KEY));

        if (ContextCompat.checkSelfPermission(this, "org.fidoalliance.uaf.permissions.FIDO_CLIENT")
                == PackageManager.PERMISSION_GRANTED) {
            // create app specific intent
            Intent intent = createFidoIntent();
            // Cleared before branching so that onDestroy completes the promise only when a result
            // was actually stored.
            this.pendingResult = null;
            // The caller's bundle supplies all FIDO extras. UAFIntentType must be among them,
            // because the next line dereferences it.
            intent.putExtras(getIntent().getBundleExtra(FIDO_BUNDLE_KEY));

            // Only the completion-status notification is sent without waiting. Every other type
            // returns through onActivityResult with FIDO_RESULT_COOKIE.
            if (!intent.getStringExtra("UAFIntentType").equals("UAF_OPERATION_COMPLETION_STATUS")) {
                startActivityForResult(intent, FIDO_RESULT_COOKIE);
            } else {
                startActivity(intent);

                // completion status expects no result; complete with an empty object on destroy
                this.pendingResult = new JSONObject();
                finish();
            }
        } else {
            Log.e(TAG, "No org.fidoalliance.uaf.permissions.FIDO_CLIENT permission!");
            // pendingResult is still null on this path, so onDestroy will not also complete the
            // promise.
            completionPromise.reject(new AuthenticationErrorImpl(
                    AuthenticationErrorCode.Internal, "No org.fidoalliance.uaf.permissions." +
                    "FIDO_CLIENT permission"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Complete the promise with any result stored before finishing.
        if (pendingResult != null) {
            completionPromise.complete(pendingResult);
        }
        if (isFinishing()) {
            registeredPromises.remove(getIntent().getStringExtra(COMPLETION_PROMISE_KEY));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // A missing data intent or missing extras throws inside the try and ends as an
            // Internal rejection. resultCode is not consulted.
            String intentType = data.getExtras().getString("UAFIntentType");
            Log.d(TAG, "_fido intentType: " + intentType);

            // reject other intent types
            if (intentType != null && !intentType.equals(UAF_OPERATION_RESULT_INTENT)
                    && !intentType.equals(DISCOVER_RESULT_INTENT)) {
                throw new Exception("Unexpected UAFIntentType " + intentType);
            }
            // getShort returns 0 when the extra is absent, so a missing errorCode is treated as
            // success.
            short errorCode = data.getExtras().getShort("errorCode");
            if (errorCode == UAF_ERRORCODE_USER_CANCELLED) {
                completionPromise.reject(new AuthenticationErrorImpl(
                        AuthenticationErrorCode.UserCanceled,
                        "FIDO returned user cancel indication"));
            } else if (errorCode != 0) {
                throw new Exception("FIDO error code: " + data.getExtras().getShort("errorCode"));
            } else {
                String result = getResultData(intentType, data.getExtras());
                Log.d(TAG, "_fido result: " + result);

                if (intentType.equals(DISCOVER_RESULT_INTENT)) {
                    this.pendingResult = new JSONObject(result);
                } else { // UAFIntent
                    // Only UAF_OPERATION_RESULT reaches this branch, so the array is read from
                    // "uafProtocolMessage".
                    JSONArray protocolMessages = getUafProtocolDataArray(intentType, result);
                    // Exactly one protocol message is accepted; zero or several are rejected.
                    if (protocolMessages.length() != 1) {
                        throw new Exception("Unexpected number of messages in response: " +
                                protocolMessages.length());
                    }
                    JSONObject uafProtocolMessage = protocolMessages.getJSONObject(0);
                    Log.d(TAG, "uafProtocolMessage: " + uafProtocolMessage.toString());
                    this.pendingResult = uafProtocolMessage;
                }
            }
        } catch (Exception e) {
            completionPromise.reject(new AuthenticationErrorImpl(AuthenticationErrorCode.Internal,
                    e.getMessage()));
        } finally {
            // Runs on every path so that onDestroy always follows and can deliver pendingResult.
            finish();
        }
    }

    /**
     * Extract corresponding JSON data string from specified Bundle of specified intent type.
     * @param intentType indicates type of intent (name of intent)
     * @param responseExtras extra bundle for intent, which is returned following response
     * @return string containing the appropriate JSON data element
     */
    private String getResultData(String intentType, Bundle responseExtras) {
        // getString returns null when the key is absent, and that null is passed on to the JSON
        // parsing in the caller.
        String result = "";
        switch (intentType) {
            case UAF_OPERATION_RESULT_INTENT:
                result = responseExtras.getString("message");
                break;
            case DISCOVER_RESULT_INTENT:
                result = responseExtras.getString("discoveryData");
                break;
        }
        return result;
    }

    /**
     * Parse the data string to get a JSONArray corresponding to the UAF protocol message.
     * The exact name of the data element, if specified, can vary by intent type.
     * @param intentType indicates type of intent (name of intent)
     * @param responseData string data including the UAF protocol messages in a JSON array
     * @return a JSONArray containing the UAF protocol messages
     */
    private JSONArray getUafProtocolDataArray(String intentType, String responseData)
            throws JSONException {
        String dataElementName;
        switch (intentType) {
            case UAF_OPERATION_RESULT_INTENT:
                dataElementName = "uafProtocolMessage";
                break;
            case DISCOVER_RESULT_INTENT:
                dataElementName = "availableAuthenticators";
                break;
            default:
                dataElementName = "";
                break;
        }

        JSONArray messagesJSONArray;
        try {
            JSONObject data = new JSONObject(responseData);
            // The element is read as text and parsed again, so it must hold a JSON array.
            messagesJSONArray = new JSONArray(data.getString(dataElementName));
        } catch (Exception e) {
            Log.e(TAG, "Error creating JSON data array ", e);
            // Rethrown so that onActivityResult turns it into an Internal rejection carrying the
            // parse message.
            throw e;
        }
        return messagesJSONArray;
    }

    /**
     * @return a new Intent for FIDO operations
     */
    private static Intent createFidoIntent() {
        Intent intent = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
        intent.setType("application/fido.uaf_client+json");
        // resolveActivity with MATCH_DEFAULT_ONLY and implicit startActivity only match handlers
        // that declare CATEGORY_DEFAULT.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * True when some activity resolves the same intent that onCreate launches. Callers can check
     * this before starting the activity.
     */
    public static boolean isFidoClientPresent(Context context) {
        Intent intent = createFidoIntent();
        ResolveInfo info = context.getPackageManager().resolveActivity(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null;
    }
}
