/*
 * Declares the callbacks a host application implements so the SDK can drive its user interface.
 * The create...Session methods return a session object for one authenticator type or control flow.
 * The selection and input methods return a PromiseFuture that the application completes with the
 * user's answer. The controlFlow... and activity-indicator methods are notifications with no
 * return value. Every future declared here uses Void as its rejection type, so answers travel
 * through completion rather than through a typed error. Most methods also receive the current
 * PolicyAction and a map of action attributes for context.
 */
package com.ts.mobile.sdk;

import android.content.Intent;

import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface UIHandler
{
    public final static String __tarsusInterfaceName = "UIHandler";

    //--------------------------------------------------------------------------
    //-- Authenticator Selection
    //--------------------------------------------------------------------------
    PromiseFuture<AuthenticatorSelectionResult, Void>
    selectAuthenticator(
            List<AuthenticationOption> _options, PolicyAction _action, Map<String, Object> _actionAttributes);

    /**
     * Fallback choice receives the candidate actions, the authenticator that needs a fallback and
     * its running session, and resolves with an AuthenticatorFallbackAction.
     */
    PromiseFuture<AuthenticatorFallbackAction, Void>
    selectAuthenticatorFallbackAction(
            List<AuthenticatorFallbackAction> _actions, AuthenticatorDescription _authenticator, UIAuthenticatorSession<InputResponseType> _session,
            PolicyAction _action, Map<String, Object> _actionAttributes);

    /**
     * Answered synchronously, unlike the selection itself, which goes through a future.
     */
    Boolean shouldIncludeDisabledAuthenticatorsInMenu(PolicyAction _action, Map<String, Object> _actionAttributes);

    //--------------------------------------------------------------------------
    //-- Authenticator Sessions
    //--------------------------------------------------------------------------

    UIAuthenticatorSession<FingerprintInput> createFingerprintAuthSession(String _sessionId, String _title);
    UIAuthenticatorSession<DeviceBiometricsInput> createDeviceBiometricsAuthSession(String _sessionId, String _title);
    UIAuthenticatorSession<NativeFaceInput> createNativeFaceAuthSession(String _sessionId, String _title);
    /**
     * Unlike the other authenticator sessions, a form session gets a JSONObject description
     * instead of a title.
     */
    UIFormSession createFormSession(String _sessionId, JSONObject _authenticatorDescription);
    UIAuthenticatorSessionMobileApprove createMobileApproveAuthSession(String _sessionId, String _title, String _subtitle);
    /**
     * Takes the fingerprint session it controls, so that session must already exist from
     * createFingerprintAuthSession.
     */
    FingerprintPromptController createFingerprintPromptController(final UIAuthenticatorSession<FingerprintInput> _session);

    /**
     * The OTP session gets the available OTP targets and a separate default target alongside its
     * title.
     */
    UIAuthenticatorSessionOtp
    createOtpAuthSession(
    		String _sessionId,
    		String _title,
    		List<OtpTarget> _targets,
    		OtpTarget _default
    );

    UIAuthenticatorSessionTotp createTotpAuthSession(String _sessionId, String _title);
    /**
     * The generation session is keyed by authenticator id rather than a title.
     */
    UITotpGenerationSession createTotpGenerationSession(String _sessionId, String _authenticatorId);
    /**
     * Multi-input sessions are typed by both the response they collect and the step description
     * used for each acquisition step.
     */
    UIMultiInputAuthenticationSession<CameraInputResponse, CameraAcquisitionStepDescription> createFaceAuthSession(String _sessionId, String _title);
    UIMultiInputAuthenticationSession<AudioInputResponse, AudioAcquisitionStepDescription> createVoiceAuthSession(String _sessionId, String _title);
    UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription> createSecurityQuestionAuthSession(String _sessionId, String _title);

    /**
     * The placeholder session receives its texts, a style hint and authenticator data, all as
     * strings.
     */
    UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(
            String _sessionId, String _title, String _subtitle, String _message, String _styleHint, String _authenticatorData);

    UIAuthenticatorSession<PasswordInput> createPasswordAuthSession(String _sessionId, String _title);
    UIAuthenticatorSession<PinInput> createPinAuthSession(String _sessionId, String _title, Integer _pinLength);
    /**
     * Pattern length bounds are passed as boxed Integers, like the PIN length above.
     */
    UIAuthenticatorSession<PatternInput> createPatternAuthSession(String _sessionId, String _title, Integer _minLength, Integer _maxLength);

    /**
     * QR scanning and ticket waiting get the policy action and attributes instead of a session id
     * and title.
     */
    ScanQrSession createScanQrSession(PolicyAction _action, Map<String, Object> _actionAttributes);
    UITicketWaitSession createTicketWaitSession(PolicyAction _action, Map<String, Object> _actionAttributes);

    //--------------------------------------------------------------------------
    //-- Control Flow Sessions
    //--------------------------------------------------------------------------

    UIDeviceManagementSession createDeviceManagementSession(String _title);
    UIApprovalsSession createApprovalsSession(String _title);
    UIAuthenticationConfigurationSession createAuthenticationConfigurationSession(String _title);

    /**
     * Registration promotion is the only control-flow session here that also receives the
     * PolicyAction.
     */
    UIPromotionSession
    createRegistrationPromotionSession(
            String _title, PolicyAction _action);

    //--------------------------------------------------------------------------
    //-- Control Flow Event Handlers
    //--------------------------------------------------------------------------

    void controlFlowStarting(Map<String, Object> _actionAttributes);
    void controlFlowActionStarting(PolicyAction _action, Map<String, Object> _actionAttributes);
    /**
     * Action-level and flow-level end events both carry an AuthenticationError parameter, while
     * cancellation has its own callback without one.
     */
    void controlFlowActionEnded(AuthenticationError _error, PolicyAction _action, Map<String, Object> _actionAttributes);
    void controlFlowEnded(AuthenticationError _error, Map<String, Object> _actionAttributes);
    void controlFlowCancelled(Map<String, Object> _actionAttributes);

    //--------------------------------------------------------------------------
    //-- Control Flow Helpers
    //--------------------------------------------------------------------------

    /*
     * When a control cancellation request is requested, this method is invoked. It is expected that the
     * front-end provide some UX mechanism with which to cancel the currently active operation.
     *
     * @param {array} _allowedOptions The set of control options that this flow allows for cancellation. At a minimum,
     * this set should include some kind of cancel option (back or revert).
     * @param {UIAuthenticatorSession} _parent The parent session, containing the set of remaining steps and the current step for context.
     *
     * @return PromiseFuture that completes with the users response. (Promise UIControlFlowCancellationResponse Promise complete; Promise reject none)
     */
    PromiseFuture<ControlRequest, Void>
    controlOptionForCancellationRequestInSession(List<ControlRequestType> _allowedOptions, UIAuthenticatorSession<InputResponseType> _parent);

    void startActivityIndicator(PolicyAction _action, Map<String, Object> _actionAttributes);
    void endActivityIndicator(PolicyAction _action, Map<String, Object> _actionAttributes);

    //--------------------------------------------------------------------------
    //-- General Interaction
    //--------------------------------------------------------------------------

    PromiseFuture<ConfirmationInput, Void>
    getConfirmationInput(
    		String _title,
    		String _message,
    		String _buttonTitle,
    		String _cancelTitle,
    		PolicyAction _action,
    		Map<String, Object> _actionAttributes);

    /**
     * Single-button variant of getConfirmationInput: there is no cancel title.
     */
    PromiseFuture<ConfirmationInput, Void>
    getInformationResponse(
    		final String _title,
    		final String _message,
    		final String _buttonTitle,
    		PolicyAction _action,
    		Map<String, Object> _actionAttributes);

    /**
     * Besides the authenticator, receives whether a policy is currently in progress.
     */
    PromiseFuture<UnregistrationInput, Void>
    handleAuthenticatorUnregistration(AuthenticatorDescription _authenticator, Boolean _policyInProgress, PolicyAction _action, Map<String, Object> _actionAttributes);

    /**
     * Redirect gets a RedirectType, a title, a URL string and JSON parameters, and resolves with
     * RedirectInput.
     */
    PromiseFuture<RedirectInput, Void>
    handlePolicyRedirect(
            RedirectType _type, String _title, String _url, JSONObject _parameters,
            Map<String, Object> _actionParameters);

    PromiseFuture<ConfirmationInput, Void>
    handlePolicyRejection(String _message, String _title, String _buttonTitle, JSONObject _parameters,
                          PolicyAction _action, Map<String, Object> _actionParameters);

    /**
     * Hands JSON data from the policy to the application, which resolves with a
     * JsonDataProcessingResult.
     */
    PromiseFuture<JsonDataProcessingResult, Void>
    processJsonData(JSONObject _data, PolicyAction _action, Map<String, Object> _actionAttributes);

    /**
     * Resolves with a Boolean and receives no PolicyAction, unlike most interaction methods here.
     */
    PromiseFuture<Boolean, Void>
    localAuthenticatorInvalidated(AuthenticatorDescription _authenticator, Map<String, Object> _actionAttributes);


    /**
     * Gives the application an Android Intent together with a StartActivityReason; no future is
     * returned for the outcome.
     */
    void startActivity(Intent actionIntent, StartActivityReason startActivityReason,
                       PolicyAction _action, Map<String, Object> _actionAttributes);
}
