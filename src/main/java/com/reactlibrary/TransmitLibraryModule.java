/*
 * A React Native bridge module that JavaScript sees as "TransmitLibrary" and that passes calls on
 * to the TransmitSDK singleton. Each bridge method posts its work to the UI thread with
 * UiThreadUtil.runOnUiThread, starts an SDK call, and settles the JavaScript Promise from the
 * returned ObservableFuture's onComplete or onReject, or rejects it in a catch when the call
 * throws. initialize stores the connection values in static fields, sets the application context
 * and connection settings, and starts SDK initialization. The user-facing flows install the
 * MyCustomUiHandler singleton and build a client context holding the React context under "rc"
 * before calling the SDK. Bridge maps and arrays are turned into JSON by a pair of recursive
 * converters, and a matching pair converts in the other direction.
 */
package com.reactlibrary;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationResult;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.UserInfo;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitLibraryModule extends ReactContextBaseJavaModule{

    /**
     * The fully qualified class name, used as the tag for every log line in this module.
     */
    private static final String TAG = TransmitLibraryModule.class.getName();
    /**
     * Kept so the UI-thread runnables can reach the current activity, pass the context to the SDK
     * as the application context, and place it in client contexts under "rc".
     */
    private final ReactApplicationContext reactContext;
    /**
     * These four connection values are static, so every instance of this module shares them.
     * initialize and updateConnectionSettings write them on the calling thread, and the posted
     * runnable reads them later, when it runs on the UI thread.
     */
    private static String TSXM_APP_SERVER = "";
    private static String TSXM_APP_APPID = "";
    private static String TSXM_APP_TOKEN_NAME = "";
    private static String TSXM_APP_TOKEN_VALUE = "";

    /**
     * The context passed in is stored in the final field, so every method of this instance works
     * against the same React application context.
     */
    public TransmitLibraryModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this.reactContext = reactContext;
    }

    /**
     * The returned string is the key under which JavaScript finds this module among the native
     * modules, so renaming it breaks every JavaScript caller.
     */
    @Override
    public String getName() {
        return "TransmitLibrary";
    }

    /**
     * Emits params to JavaScript listeners registered for eventName through the device event
     * emitter that the given React context provides.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Invokes the callback once with a string that echoes both arguments. For example, ("a", 3)
     * yields "Received numberArgument: 3 stringArgument: a".
     */
    @ReactMethod
    public void sampleMethod(String stringArgument, int numberArgument, Callback callback) {
        callback.invoke("Received numberArgument: " + numberArgument + " stringArgument: " + stringArgument);
    }

    /**
     * Replaces the server, app id and token settings on the existing SDK instance and saves the
     * push token, then resolves with true. Unlike initialize, it neither sets the application
     * context nor starts SDK initialization.
     */
    @ReactMethod
    public void updateConnectionSettings(String server, String appID, String tokenName, String tokenValue, String pushToken, final Promise promise) {
        // The statics are written before the runnable is posted, so the runnable reads the values
        // from this call unless a later call overwrites them first.
        TSXM_APP_SERVER = server;
        TSXM_APP_APPID = appID;
        TSXM_APP_TOKEN_NAME = tokenName;
        TSXM_APP_TOKEN_VALUE = tokenValue;


        // The SDK calls and the promise settlement all happen inside this runnable, so the bridge
        // method returns at once and JavaScript waits on the promise.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception thrown while building settings or setting the push token rejects
                // the promise, and the promise is not resolved in that case.
                try {
                    // STEP 1
                    // settings
                    SDKConnectionSettings settings = SDKConnectionSettings.create(TSXM_APP_SERVER, null, TSXM_APP_APPID, null);
                    // The settings object is created from the server and app id, with null for the
                    // other two arguments, and the token name and value are then set on it before
                    // it is applied to the SDK.
                    settings.setTokenName(TSXM_APP_TOKEN_NAME);
                    settings.setToken(TSXM_APP_TOKEN_VALUE);
                    TransmitSDK.getInstance().setConnectionSettings(settings);
                    Log.d(TAG, ">>>>>> AA");
                    // assertOnUiThread throws when it is not called on the UI thread. Inside this
                    // runnable it is on that thread, so the check passes and control moves on to
                    // the push token.
                    UiThreadUtil.assertOnUiThread();
                    Log.d(TAG, ">>>>>> BB");
                    // The push token is set right after the new connection settings, and the
                    // promise resolves with true as soon as this call returns.
                    TransmitSDK.getInstance().setPushToken(pushToken);
                    Log.d(TAG, ">>>>>> CC");
                    promise.resolve(true);
                } catch (Exception e) {
                    Log.d(TAG, ">>>>>> Impossibile effettuare una updateConnectionSettings, per il seguente motivo: " + e.toString());
                    promise.reject(e);
                }
            }
        });
    }

    /**
     * Runs the SDK setup in four steps on the UI thread: application context, connection settings,
     * initialization, push token. The promise settles from the initialization future, and the
     * catch rejects it only for exceptions thrown synchronously within the runnable.
     */
    @ReactMethod
    public void initialize(String server, String appID, String tokenName, String tokenValue, String pushToken, final Promise promise) {

        // set up information
        TSXM_APP_SERVER = server;
        TSXM_APP_APPID = appID;
        TSXM_APP_TOKEN_NAME = tokenName;
        TSXM_APP_TOKEN_VALUE = tokenValue;

        // Make sure all SDK methods are executed on UIThread
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // STEP 0
                    // application context
                    Log.d(TAG, ">>>>>> A");
                    // The application context is the first thing set in this sequence, before
                    // getInstance is used to configure the SDK.
                    TransmitSDK.setApplicationContext(reactContext);
                    Log.d(TAG, ">>>>>> B");

                    // STEP 1
                    // settings
                    SDKConnectionSettings settings = SDKConnectionSettings.create(TSXM_APP_SERVER, null, TSXM_APP_APPID, null);
                    settings.setTokenName(TSXM_APP_TOKEN_NAME);
                    settings.setToken(TSXM_APP_TOKEN_VALUE);
                    TransmitSDK.getInstance().setConnectionSettings(settings);
                    Log.d(TAG, ">>>>>> C");
                    UiThreadUtil.assertOnUiThread();

                    // STEP 2
                    // initialization
                    Log.d(TAG, ">>>>>> D");
                    // onComplete resolves with true whatever Boolean the future delivers, so
                    // JavaScript learns only that initialization finished. onReject passes the
                    // AuthenticationError to the promise.
                    TransmitSDK.getInstance().initialize().addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
                        @Override
                        public void onComplete(Boolean result) {
                            promise.resolve(true);
                        }

                        @Override
                        public void onReject(AuthenticationError e) {
                            promise.reject(e);
                        }
                    });

                    // STEP 3
                    // push token save
                    Log.d(TAG, ">>>>>> E");
                    // The push token is set right after the listener is registered, without
                    // waiting for initialization to complete.
                    TransmitSDK.getInstance().setPushToken(pushToken);
                    Log.d(TAG, ">>>>>> F");
                } catch (Exception e) {
                    Log.d(TAG, ">>>>>> Impossibile effettuare una initialize, per il seguente motivo: " + e.toString());
                    promise.reject(e);
                }
            }
        });


    }

    @ReactMethod
    public void hasUserLoggedIn(String userName, final Promise promise) {

        // Looks up a user by display name among the SDK's known users and resolves with that
        // user's getHasLoggedIn value, or rejects with "no user" when none matches.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // The SDK's user collection is copied into a new ArrayList, so the loop walks a
                // snapshot by index.
                List<UserInfo> users = new ArrayList<>(TransmitSDK.getInstance().getUsersInfo());

                UserInfo userInfo = null;
                boolean found = false;

                // The comparison uses equals, so the match is exact and case-sensitive, and break
                // stops at the first match so userInfo keeps that user. With an empty list the
                // loop never runs and found stays false.
                for(int i = 0; i < users.size(); i++) {
                    userInfo = users.get(i);
                    Log.d(TAG, ">>>>>> user name: " + userInfo.getDisplayName());
                    if (userInfo.getDisplayName().equals(userName)) {
                        Log.d(TAG, ">>>>>> FOUND!: " + userInfo.getDisplayName());
                        Log.d(TAG, ">>>>>> has user logged in: " + userInfo.getHasLoggedIn());
                        found = true;
                        break;
                    }
                }

                // found, not userInfo, decides the outcome, because userInfo holds the last user
                // checked even when no name matched.
                if(found) {
                    promise.resolve(userInfo.getHasLoggedIn());
                }
                else {
                    promise.reject("no user");
                }

            }
        });
    }

    @ReactMethod
    public void isBoundforUserWithUserId(String userId, final Promise promise) {

        // Resolves with the value of isBoundForUser for userId, as computed on the UI thread.
        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                promise.resolve(TransmitSDK.getInstance().isBoundForUser(userId));
            }
        });
    }

    @ReactMethod
    public void mobileApproval(final String userId, final String applicationId, final String actionKey, final Promise promise) {

        // Starts an approvals session for a pushed request. The request context always carries
        // "approvalId" plus an "approve" or "deny" key, each set to applicationId, and the promise
        // settles from the session future.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    Log.d(TAG, ">>>>>> [mobile approval][high level] running mobile approval");

                    Log.d(TAG, ">>>>>> [mobile approval][high level] userId: " + userId);
                    Log.d(TAG, ">>>>>> [mobile approval][high level] master applicationId: " + applicationId);

                    Log.d(TAG, ">>>>>> [mobile approval][high level] creating payload...");
                    // The push request payload is built from the user id alone.
                    MobileApprovePushRequestPayload signAuthPushRequestPayload = MobileApprovePushRequestPayload.createWithUserId(userId);

                    Log.d(TAG, ">>>>>> [mobile approval][high level] creating context...");
                    // For example, actionKey "deny" with applicationId "X" yields the context
                    // {approvalId: X, deny: X}.
                    Map<String, Object> requestContext = new HashMap<>();
                    requestContext.put("approvalId", applicationId);

                    // If actionKey is neither value, the promise is rejected and the method
                    // returns before the UI handler is installed or a session starts. A null
                    // actionKey throws here, and the outer catch rejects the promise.
                    if(actionKey.equals("approve")) {
                        requestContext.put("approve", applicationId);
                    }
                    else if(actionKey.equals("deny")) {
                        requestContext.put("deny", applicationId);
                    }
                    else {
                        promise.reject("parameter [action] must be only one of the followings: ['approve'|'deny']");
                        return;
                    }
                    Log.d(TAG, ">>>>>> [mobile approval][high level] setting custom UI Handler {look at: ApprovalsSession.java}");

                    // The handler is set on the shared SDK instance, so it replaces whatever UI
                    // handler was set before and stays in place for later calls.
                    MyCustomUiHandler myCustomUiHandler = MyCustomUiHandler.getInstance();
                    TransmitSDK.getInstance().setUiHandler(myCustomUiHandler);

                    // Each payload field is logged inside its own try, because calling toString on
                    // a null field throws. Those failures are only logged and do not stop the
                    // session from starting.
                    try {
                        Log.d(TAG, ">>>>>> [mobile approval][high level] payload source: " + signAuthPushRequestPayload.source().toString());
                    }
                    catch(Exception e) {
                        Log.d(TAG, ">>>>>> [mobile approval][high level][exception] source is null (ignorable)");
                    }
                    try {
                        Log.d(TAG, ">>>>>> [mobile approval][high level] payload ticket: " + signAuthPushRequestPayload.ticket().toString());
                    }
                    catch(Exception e) {
                        Log.d(TAG, ">>>>>> [mobile approval][high level][exception] ticked is null (ignorable)");
                    }
                    try {
                        Log.d(TAG, ">>>>>> [mobile approval][high level] payload userId: " + signAuthPushRequestPayload.userId().toString());
                    }
                    catch(Exception e) {
                        Log.d(TAG, ">>>>>> [mobile approval][high level][exception] userId is null (ignorable)");
                    }
                    try {
                        Log.d(TAG, ">>>>>> [mobile approval][high level] payload body: " + signAuthPushRequestPayload.body().toString());
                    }
                    catch(Exception e) {
                        Log.d(TAG, ">>>>>> [mobile approval][high level][exception] body is null (ignorable)");
                    }

                    // The session is started with the payload and the action context built above.
                    ObservableFuture<Boolean, AuthenticationError> approvalSession = TransmitSDK.getInstance().startApprovalsSessionForPushedRequest(
                            signAuthPushRequestPayload,
                            requestContext
                    );

                    // The session's Boolean result is passed straight to the promise, and a
                    // rejection passes the AuthenticationError to it.
                    approvalSession.addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
                        @Override
                        public void onComplete(Boolean value) {
                            Log.d(TAG, ">>>>>> [mobile approval][high level][success]: " + value);
                            promise.resolve(value);
                        }

                        @Override
                        public void onReject(AuthenticationError error) {
                            Log.d(TAG, ">>>>>> [mobile approval][high level][fail]: " + error.toString());
                            promise.reject(error);

                        }
                    });
                } catch (Exception e) {
                    // An exception anywhere before the listener is attached rejects the promise
                    // with that exception.
                    promise.reject(e);
                    Log.e(TAG, ">>>>>> [mobile approval][high level][EXCEPTION!] exception details: " + e);
                }
            }
        });

    }

    @ReactMethod
    public void clearData(final Promise promise) {

        // Logs out first. Only when logout succeeds does it clear all SDK data and resolve with
        // "logout success".
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    Log.d(TAG, "added clear data listener");

                    TransmitSDK.getInstance().logout().addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {

                        @Override
                        public void onComplete(Boolean value) {

                            // logout succeeded
                            Log.d(TAG, "logout success");


                            // clearAllData runs only inside the logout success callback, so a
                            // failed logout leaves the stored data in place.
                            TransmitSDK.getInstance().clearAllData();

                            promise.resolve("logout success");
                        }

                        @Override
                        public void onReject(AuthenticationError error) {

                            // logout failed, use the error code to check the error
                            Log.e(TAG, "logout failed " + error.getErrorCode().name());

                            // The rejection carries the name of the error code as the promise's
                            // code, for example the enum constant's name, and not the error object
                            // itself.
                            promise.reject(error.getErrorCode().name());
                        }
                    });
                }

                catch(Exception e) {
                    promise.reject(e);

                    Log.e(TAG, "Clear Data exception " + e);
                }
            }
        });


    }

    @ReactMethod
    public void sendTSXUiHandlerEvent(String event, ReadableMap payload) {
        // Takes the current activity's launch intent and wraps it in a chooser titled with the
        // event name. Unlike the other bridge methods, this one runs on the calling thread and
        // returns nothing to JavaScript.
        Activity activity = this.reactContext.getCurrentActivity();
        Intent intent = activity.getIntent();
        Intent chooser = Intent.createChooser(intent, event);

        // Event names other than the four cases fall out of the switch, and nothing is started for
        // them.
        switch (event) {
            case "receivePinNotification":{
                Log.d(TAG, ">>>>>> Received pin notification");
                Log.d(TAG, ">>>>>> payload: " + payload.toString());
                // parseInt needs "code" to be a decimal integer string. Otherwise a
                // NumberFormatException leaves this method before the extra is put or any activity
                // is started.
                int pinToNum = Integer.parseInt(payload.getString("code"));
                intent.putExtra("code", payload.getString("code"));
                // The activity's own intent is started directly with request code 100, and
                // setResult then marks the activity's result as OK with that same intent.
                activity.startActivityForResult(intent, 100);
                activity.setResult(Activity.RESULT_OK, intent);
                break;
            }
            case "informationScreen":
                // The chooser is started with request code 1 and no extras are added for this
                // event.
                activity.startActivityForResult(chooser, 1);
                break;
            case "receiveTotpNotification":
                activity.startActivityForResult(chooser, 1);
                // falls through to the challenge handling
            case "receiveTotpChallenge":
                // For receiveTotpNotification this runs after the first launch, so that event
                // starts the chooser twice, with request codes 1 and 2. The "challenge" extra is
                // put on the inner intent after the chooser was built around it.
                intent.putExtra("challenge", payload.getString("challenge"));
                activity.startActivityForResult(chooser, 2);
                break;
        }
    }

    // [policy] -- BEGIN HERE
    @ReactMethod
    public void invokePolicy(final String policyId, ReadableMap customParameters, final Promise promise) {

        // Runs the named policy with the custom UI handler installed and a client context made
        // from the current activity plus "rc". The promise resolves with true on completion, and
        // the AuthenticationResult is discarded.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, ">>>>>> [invokePolicy][running] policy: " + policyId);

                try {
                    // clientContext - This should be the presenting activity context
                    //
                    // createClientContextForPresentingActivity takes an activity and converts it to a
                    // suitable format for SDK. This processing makes the activity context available
                    // to the SDK and customer handlers.


                    Map<String, Object> clientContext = DefaultUIHandler.createClientContextForPresentingActivity(reactContext.getCurrentActivity() );
                    // adding the React Context (rc) inside this parameter, so it can be used to invoke
                    // execution on the javascript side (e.g.: to display a prompt-dialog / other)
                    // (use at your own discretion/risk)
                    if(clientContext == null) {
                        // createClientContextForPresentingActivity may return null, and an empty
                        // map takes its place so that "rc" can still be added.
                        clientContext = new HashMap<>();
                    }
                    clientContext.put("rc", reactContext);

                    MyCustomUiHandler myCustomUiHandler = MyCustomUiHandler.getInstance();
                    TransmitSDK.getInstance().setUiHandler(myCustomUiHandler);

                    // customParameters is converted to JSON first. A null map becomes a null JSON
                    // argument, and a JSONException from the conversion is caught below and
                    // rejects the promise.
                    TransmitSDK.getInstance().invokePolicy(policyId, convertMapToJson(customParameters),clientContext).addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                        @Override
                        public void onComplete(AuthenticationResult value) {
                            Log.d(TAG, ">>>>>> [invokePolicy][running][execution done][accepted]");
                            promise.resolve(true);
                        }

                        @Override
                        public void onReject(AuthenticationError error) {

                            Log.d(TAG, ">>>>>> [invokePolicy][running][execution done][rejected]");

                            Log.d(TAG, ">>>>>> authentication failed " + error.getMessage());

                            promise.reject(error);
                        }
                    });
                }

                catch(Exception e) {
                    Log.d(TAG, ">>>>>> [invokePolicy][running][execution failure] exception occurred");
                    Log.d(TAG, ">>>>>> [invokePolicy][running][execution failure] failure reason: " + e);
                    promise.reject(e);
                }


            }
        });

    }
    // [policy] -- END HERE

    @ReactMethod
    public void authenticateWithUserId(String userId, String policyId, ReadableMap customParameters, ReadableMap clientContext, final Promise promise) {

        // This log runs on the bridge thread before the work is posted to the UI thread.
        Log.d(TAG, ">>>>>> [authenticate][loaded] params: " + customParameters);

        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {

                    Log.d(TAG, ">>>>>> [authenticate] started");

                    // The client context sent to the SDK is built here from the current activity
                    // plus "rc".
                    Map<String, Object> clientContext = DefaultUIHandler.createClientContextForPresentingActivity(reactContext.getCurrentActivity() );
                    // adding the React Context (rc) inside this parameter, so it can be used to invoke
                    // execution on the javascript side (e.g.: to display a prompt-dialog / other)
                    // (use at your own discretion/risk)
                    if(clientContext == null) {
                        clientContext = new HashMap<>();
                    }
                    clientContext.put("rc", reactContext);

                    MyCustomUiHandler myCustomUiHandler = MyCustomUiHandler.getInstance();
                    TransmitSDK.getInstance().setUiHandler(myCustomUiHandler);


                    // Authenticates userId against policyId, and the listener resolves with the
                    // token from the AuthenticationResult.
                    TransmitSDK.getInstance().authenticate(
                            userId, // userId
                            policyId, // policyId
                            convertMapToJson(customParameters),
                            clientContext
                    ).addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                        @Override
                        public void onComplete(AuthenticationResult value) {
                            Log.d(TAG, ">>>>>> [authenticate][success] results: " + value);
                            promise.resolve(value.getToken());
                        }

                        @Override
                        public void onReject(AuthenticationError error) {
                            Log.d(TAG, ">>>>>> [authenticate][fail][rejected] reasons: " + error);
                            promise.reject(error);
                        }
                    });
                }
                catch(Exception e) {
                    Log.d(TAG, ">>>>>> [authenticate][fail][exception] reasons: " + e);
                    promise.reject(e);
                }
            }
        });

    }

    @ReactMethod
    public void bindWithUserId(String userId, ReadableMap requestPayload, ReadableMap clientContext, final Promise promise) {

        // The request payload is logged on the bridge thread before the binding work is posted.
        Log.d(TAG, ">>>>>> [binding][loaded] params: " + requestPayload);

        UiThreadUtil.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Log.d(TAG, ">>>>>> [binding] started");

                try {
                    // Built the same way as in the other flows: the activity context, an empty map
                    // if that is null, then "rc".
                    Map<String, Object> clientContext = DefaultUIHandler.createClientContextForPresentingActivity(reactContext.getCurrentActivity() );
                    // adding the React Context (rc) inside this parameter, so it can be used to invoke
                    // execution on the javascript side (e.g.: to display a prompt-dialog / other)
                    // (use at your own discretion/risk)
                    if(clientContext == null) {
                        clientContext = new HashMap<>();
                    }
                    clientContext.put("rc", reactContext);

                    MyCustomUiHandler myCustomUiHandler = MyCustomUiHandler.getInstance();
                    TransmitSDK.getInstance().setUiHandler(myCustomUiHandler);


                    // Binds userId with the converted payload, and the listener resolves with the
                    // token from the AuthenticationResult.
                    ObservableFuture<AuthenticationResult, AuthenticationError> result = TransmitSDK.getInstance().bind(
                            userId,
                            convertMapToJson(requestPayload),
                            clientContext
                    );

                    result.addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {

                        @Override
                        public void onReject(AuthenticationError error) {

                            Log.d(TAG, ">>>>>> [binding][fail][rejected] reasons: " + error);

                            promise.reject(error);

                        }

                        @Override
                        public void onComplete(AuthenticationResult value) {

                            Log.d(TAG, ">>>>>> [binding][success] results: " + value);

                            promise.resolve(value.getToken());

                        }
                    });
                }
                catch(Exception e){
                    Log.d(TAG, ">>>>>> [binding][fail][exception] reasons: " + e);

                    promise.reject(e);
                }
            }
        });

    }

    /**
     * Runs a policy without a user id. The clientContext argument is passed to the SDK as a map of
     * its entries, and "rc" is not added as it is in the other calls. It resolves with the result's
     * token.
     */
    @ReactMethod
    public void invokeAnonymousPolicyWithPolicyId(String policyId, ReadableMap requestPayload, ReadableMap clientContext,
                                                     final Promise promise) {

        // A null requestPayload becomes a null JSON argument. No UI handler is set here, so the
        // SDK keeps whichever handler an earlier call installed.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // toHashMap is called only when clientContext is not null; otherwise null is
                    // passed to the SDK.
                    TransmitSDK.getInstance().invokeAnonymousPolicy(policyId, convertMapToJson(requestPayload), clientContext == null ? null : clientContext.toHashMap()).addListener(new ObservableFuture.Listener<AuthenticationResult, AuthenticationError>() {
                            @Override
                            public void onComplete(AuthenticationResult value) {
                                promise.resolve(value.getToken());
                            }

                            @Override
                            public void onReject(AuthenticationError error) {
                                promise.reject(error);
                            }
                        }
                    );

                }
                catch(Exception e){
                    promise.reject(e);
                }
            }
        });

    }

    /**
     * Sets the SDK's application context on the UI thread, the same step that initialize runs
     * first. No promise or callback reports when it has run.
     */
    @ReactMethod
    public void setAppContext() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TransmitSDK.setApplicationContext(reactContext);
            }
        });
    }

    /**
     * Starts a TOTP session for user and serial with the custom UI handler installed. The promise
     * resolves with the session's result once the session finishes, or rejects with its error.
     */
    @ReactMethod
    public void startTotpSession(String user, String serial, ReadableMap requestPayload, final Promise promise) {


        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                try {

                    Log.d(TAG, ">>>>>> [startTotpSession][starting]");

                    // Built the same way as in the other flows: the activity context, an empty map
                    // if that is null, then "rc".
                    Map<String, Object> clientContext = DefaultUIHandler.createClientContextForPresentingActivity(reactContext.getCurrentActivity() );
                    // adding the React Context (rc) inside this parameter, so it can be used to invoke
                    // execution on the javascript side (e.g.: to display a prompt-dialog / other)
                    // (use at your own discretion/risk)
                    if(clientContext == null) {
                        clientContext = new HashMap<>();
                    }
                    clientContext.put("rc", reactContext);

                    MyCustomUiHandler myCustomUiHandler = MyCustomUiHandler.getInstance();
                    TransmitSDK.getInstance().setUiHandler(myCustomUiHandler);

                    Log.d(TAG, ">>>>>> [startTotpSession][MyCustomUiHandler][set]");

                    Log.d(TAG, ">>>>>> [startTotpSession][startTotpSessionForUser][running]");

                    // The user, the literal true, the serial and the client context are passed in
                    // that order, and requestPayload is not among the arguments.
                    ObservableFuture<Boolean, AuthenticationError> future = TransmitSDK.getInstance().startTotpSessionForUser(
                            user,
                            true,
                            serial,
                            clientContext);

                    future.addListener(new ObservableFuture.Listener<Boolean, AuthenticationError>() {
                        @Override
                        public void onComplete(Boolean aBoolean) {
                            Log.d(TAG, ">>>>>> [startTotpSession][startTotpSessionForUser][success]");
                            promise.resolve(aBoolean);
                        }

                        @Override
                        public void onReject(AuthenticationError authenticationError) {
                            Log.d(TAG, ">>>>>> [startTotpSession][startTotpSessionForUser][fail]");
                            Log.d(TAG, ">>>>>> [startTotpSession][startTotpSessionForUser][fail] reasons: " + authenticationError.getMessage());
                            promise.reject(authenticationError);
                        }
                    });
                }
                catch(Exception e) {
                    promise.reject(e);
                }
            }
        });

    }

    /**
     * Builds a JSONObject with one entry per key, chosen by each value's bridge type, and recurses
     * for nested maps and arrays. A null map returns null, so callers can pass optional parameters
     * straight to the SDK.
     */
    private static JSONObject convertMapToJson(ReadableMap readableMap) throws JSONException {

        if(readableMap == null) {
            return null;
        }

        JSONObject object = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    // JSONObject.NULL is stored so that a key with a null value stays present in
                    // the JSON and is not dropped.
                    object.put(key, JSONObject.NULL);
                    break;
                case Boolean:
                    object.put(key, readableMap.getBoolean(key));
                    break;
                case Number:
                    // Every number is read as a double, so {"n": 3} stores n as the Double 3.0 and
                    // the integer type is not kept.
                    object.put(key, readableMap.getDouble(key));
                    break;
                case String:
                    object.put(key, readableMap.getString(key));
                    break;
                case Map:
                    // A nested map recurses through this method, and a nested array goes through
                    // convertArrayToJson, which calls back here for maps inside it.
                    object.put(key, convertMapToJson(readableMap.getMap(key)));
                    break;
                case Array:
                    object.put(key, convertArrayToJson(readableMap.getArray(key)));
                    break;
            }
        }
        return object;
    }
    /**
     * Recursively converts a bridge array to JSON. Null elements become JSONObject.NULL, so every
     * element keeps its index. For example, [1, null, 2] becomes [1.0, null, 2.0].
     */
    private static JSONArray convertArrayToJson(ReadableArray readableArray) throws JSONException {
        // Elements are added in index order, so the JSON array has the same length and order as
        // the bridge array.
        JSONArray array = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            switch (readableArray.getType(i)) {
                case Null:
                    array.put(JSONObject.NULL);
                    break;
                case Boolean:
                    array.put(readableArray.getBoolean(i));
                    break;
                case Number:
                    // As in the map converter, every number is added as a double.
                    array.put(readableArray.getDouble(i));
                    break;
                case String:
                    array.put(readableArray.getString(i));
                    break;
                case Map:
                    array.put(convertMapToJson(readableArray.getMap(i)));
                    break;
                case Array:
                    array.put(convertArrayToJson(readableArray.getArray(i)));
                    break;
            }
        }
        return array;
    }

    /**
     * Converts a JSONObject back into a bridge map. Integer and Double stay numeric, and any value
     * type not tested here, such as Long or JSONObject.NULL, is stored as its toString text. For
     * example, the Long 5000000000 becomes the string "5000000000", and JSONObject.NULL becomes
     * the string "null".
     */
    private static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = new WritableNativeMap();

        // The key iterator is raw, so each key is cast to String.
        Iterator iterator = jsonObject.keys();
        while(iterator.hasNext()){
            String key = (String) iterator.next();
            Object value = jsonObject.get(key);
            // The instanceof tests are tried in order, and the first match decides which put
            // method stores the value.
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            }else if (value instanceof JSONArray) {
                map.putArray(key, convertJsonToArray((JSONArray) value));
            }else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            }else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            }else if (value instanceof Double) {
                map.putDouble(key, (Double) value);
            }else if (value instanceof String)  {
                map.putString(key, (String) value);
            }else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Converts a JSONArray into a bridge array by index and applies the same type tests as
     * convertJsonToMap. A value of any type not tested, such as Long or JSONObject.NULL, is pushed
     * as its toString text.
     */
    private static WritableArray convertJsonToArray(JSONArray jsonArray) throws JSONException {
        WritableArray array = new WritableNativeArray();

        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                // Nested objects and arrays recurse through the two JSON converters, so
                // arbitrarily deep structures keep their shape.
                array.pushMap(convertJsonToMap((JSONObject) value));
            }else if (value instanceof JSONArray) {
                array.pushArray(convertJsonToArray((JSONArray) value));
            }else if (value instanceof Boolean) {
                array.pushBoolean((Boolean) value);
            }else if (value instanceof Integer) {
                array.pushInt((Integer) value);
            }else if (value instanceof Double) {
                array.pushDouble((Double) value);
            }else if (value instanceof String)  {
                array.pushString((String) value);
            }else {
                array.pushString(value.toString());
            }
        }
        return array;
    }



}
