/*
 * Declares the public surface of the SDK as one interface: setup calls that take a UI handler,
 * transport provider, collectors, logging and connection settings; synchronous queries over known
 * and bound users; and asynchronous operations that return a PromiseFuture, which completes with a
 * result or rejects with AuthenticationError. Configuration, approvals, device-management and TOTP
 * sessions resolve with a Boolean. The control-flow actions invokeAnonymousPolicy, invokePolicy,
 * bind and authenticate take policy parameters as a JSONObject plus an action-parameter map, and
 * resolve with an AuthenticationResult.
 */
package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface TransmitSDKXm
{
    /**
     * Interface name kept as a plain string constant; UIHandler and UIStyle declare the same field
     * with their own names.
     */
    public final static String __tarsusInterfaceName = "TransmitSDKXm";

    //--------------------------------------------------------------------------
    //-- Internal SDK setup
    //--------------------------------------------------------------------------

    void setUiHandler(UIHandler _handler) throws AuthenticationError;
    /**
     * Of the setup methods in this group, only this one declares AuthenticationError, so callers
     * must handle a failure when installing the UI handler.
     */
    void setTransportProvider(TransportProvider _provider);
    void setEnabledCollectors(List<CollectorType> _types);
    void setInvalidUserRecordRecoveryMode(InvalidUserRecordRecoveryMode _mode);

    /**
     * A plugin is named by a string identifier and receives its configuration as a JSONObject.
     */
    void installPlugin(String _identifier, JSONObject _configuration);

    VersionInfo getVersionInfo();

    //--------------------------------------------------------------------------
    //-- SDK Logging and network settings
    //--------------------------------------------------------------------------

    void setLogLevel(LogLevel _level);
    void setExternalLogger(TransmitSDKLogger _logger);
    void setConnectionSettings(SDKConnectionSettings _settings);

    //--------------------------------------------------------------------------
    //-- User and credential management
    //--------------------------------------------------------------------------

    List<String> getKnownUserIds();

    List<String> getBoundUserIds();

    Boolean isBoundForUser(String _userId);

    List<UserInfo> getUsersInfo();

    /**
     * Logout is asynchronous: the Boolean arrives through the future, and failures arrive as
     * AuthenticationError rejections.
     */
    PromiseFuture<Boolean, AuthenticationError> logout();

    void clearAllData() throws AuthenticationError;

    /**
     * Per-user counterpart of clearAllData; both report failure synchronously by throwing rather
     * than through a future.
     */
    void clearDataForUser(String _userId) throws AuthenticationError;

    void setPushToken(String _pushToken);

    void setUiAssetsDownloadMode(UIAssetsDownloadMode _mode);

    void setClientCryptoSettings(ClientCryptoSettings _settings);

    void setClientApiLevel(Integer _level);

    /**
     * Converts raw push JSON synchronously into a typed PushRequestPayload.
     */
    PushRequestPayload pushRequestPayloadFromJSON(JSONObject _json);

    //------------------------------------------------------------------------
    //-- User enrollment and credential initialization (non-control flow)
    //------------------------------------------------------------------------

    PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfigurationWithToken(String _token, Map<String, Object> _parameters);

    PromiseFuture<Boolean, AuthenticationError> startAuthenticationConfiguration(Map<String, Object> _parameters);

    /**
     * Starts workflow for user-related features, that do not involve policies.
     */
    PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForCurrentSession(Map<String, Object> _parameters);

    /**
     * Starts workflow for user-related features, that do not involve policies.
     */
    PromiseFuture<Boolean, AuthenticationError> startApprovalsSessionForPushedRequest(MobileApprovePushRequestPayload _payload, Map<String, Object> _parameters);

    PromiseFuture<Boolean, AuthenticationError> startDeviceManagementSession(Map<String, Object> _parameters);

    /**
     * Starts workflow for user-related features, that do not involve policies.
     */
    PromiseFuture<Boolean, AuthenticationError> startTotpSessionForUser(String _userId, Boolean _cryptoAvailable, String _challengeData, Map<String, Object> _parameters);

    /**
     * Starts workflow for user-related features, that do not involve policies.
     */
    PromiseFuture<Boolean, AuthenticationError> startTotpSessionWithRequest(TotpGenerationRequest _request, Map<String, Object> _parameters);

    /**
     * Builds a TotpGenerationRequest from a user id and a canonical string; the result is the
     * argument startTotpSessionWithRequest expects, and failures are thrown as AuthenticationError
     * rather than returned through a future.
     */
    TotpGenerationRequest totpGenerationRequestForUserFromCanonicalString(String _userId, String _canonicalString) throws AuthenticationError;


    //------------------------------------------------------------------------
    //-- General SDK initialization
    //------------------------------------------------------------------------

    PromiseFuture<Boolean, AuthenticationError> initialize();

    PromiseFuture<Boolean, AuthenticationError> setLocale(String _locale);

    //------------------------------------------------------------------------
    //-- Control flow actions
    //------------------------------------------------------------------------

    PromiseFuture<AuthenticationResult, AuthenticationError> invokeAnonymousPolicy(String _policyId, JSONObject _policyParameters, Map<String, Object> _actionParameters);

    PromiseFuture<AuthenticationResult, AuthenticationError> invokePolicy(String _policyId, JSONObject _policyParameters, Map<String, Object> _actionParameters);

    /**
     * bind takes a user id but no policy id, while authenticate below takes both.
     */
    PromiseFuture<AuthenticationResult, AuthenticationError> bind(String _userId, JSONObject _policyParameters, Map<String, Object> _actionParameters);

    PromiseFuture<AuthenticationResult, AuthenticationError> authenticate(String _userId, String _policyId, JSONObject _policyParameters, Map<String, Object> _actionParameters);

    /**
     * Synchronous check keyed by both a user id and an authenticator id.
     */
    Boolean isTotpProvisionedForUser(String _userId, String _authenticatorId);

    /**
     * This is the only control-flow method here whose future resolves with a String.
     */
    PromiseFuture<String, AuthenticationError> generateDebugPinForControlFlow(Map<String, Object> _parameters);

    /**
     * Returns nothing, so there is no future to observe when cancellation takes effect.
     */
    void cancelCurrentRunningControlFlow();
}
