/*
 * Implements the SDK's UI callbacks with plain AlertDialogs. Each interaction returns a
 * PromiseFuture that a dialog button or list item completes. Sessions are small classes built here
 * or in sibling packages, and they are given the content view of the presenting activity. The
 * activity sits under a fixed key in the client-context map. controlFlowStarting and
 * controlFlowActionStarting keep the latest map, and the session factories, which receive no
 * context, read the root view from it, so they work only after one of those events. Callbacks that
 * do receive action attributes read the activity from those directly.
 */
package com.ts.mobile.sdk.util.defaults;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSampleAcquisitionView;
import com.ts.mobile.sdk.ApprovalManagementSessionServices;
import com.ts.mobile.sdk.AudioAcquisitionStepDescription;
import com.ts.mobile.sdk.AudioInputResponse;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.AuthenticationOption;
import com.ts.mobile.sdk.AuthenticatorDescription;
import com.ts.mobile.sdk.AuthenticatorFallbackAction;
import com.ts.mobile.sdk.AuthenticatorSelectionResult;
import com.ts.mobile.sdk.CameraAcquisitionStepDescription;
import com.ts.mobile.sdk.CameraInputResponse;
import com.ts.mobile.sdk.ConfirmationInput;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.DeviceBiometricsInput;
import com.ts.mobile.sdk.FingerprintInput;
import com.ts.mobile.sdk.FingerprintPromptController;
import com.ts.mobile.sdk.FingerprintPromptControllerListener;
import com.ts.mobile.sdk.FormInput;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.InputResponseType;
import com.ts.mobile.sdk.JsonDataProcessingResult;
import com.ts.mobile.sdk.ManagedMobileApproval;
import com.ts.mobile.sdk.MobileApproveInput;
import com.ts.mobile.sdk.MobileApproveInputRequestPolling;
import com.ts.mobile.sdk.MobileApproveOtp;
import com.ts.mobile.sdk.MobileApproveTarget;
import com.ts.mobile.sdk.NativeFaceInput;
import com.ts.mobile.sdk.OtpFormat;
import com.ts.mobile.sdk.OtpFormatNumeric;
import com.ts.mobile.sdk.OtpInputOtpSubmission;
import com.ts.mobile.sdk.OtpTarget;
import com.ts.mobile.sdk.PasswordInput;
import com.ts.mobile.sdk.PatternInput;
import com.ts.mobile.sdk.PinInput;
import com.ts.mobile.sdk.PlaceholderAuthFailureResponse;
import com.ts.mobile.sdk.PlaceholderAuthSuccessResponse;
import com.ts.mobile.sdk.PlaceholderInputResponse;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.PromotionControlRequest;
import com.ts.mobile.sdk.PromotionInput;
import com.ts.mobile.sdk.QrCodeFormat;
import com.ts.mobile.sdk.QrCodeResult;
import com.ts.mobile.sdk.RedirectInput;
import com.ts.mobile.sdk.RedirectResponseType;
import com.ts.mobile.sdk.RedirectType;
import com.ts.mobile.sdk.ScanQrCodeInput;
import com.ts.mobile.sdk.ScanQrSession;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;
import com.ts.mobile.sdk.SecurityQuestionStepDescription;
import com.ts.mobile.sdk.StartActivityReason;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.TicketId;
import com.ts.mobile.sdk.TicketWaitInput;
import com.ts.mobile.sdk.UIApprovalsSession;
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession;
import com.ts.mobile.sdk.UIAuthenticatorSession;
import com.ts.mobile.sdk.UIAuthenticatorSessionMobileApprove;
import com.ts.mobile.sdk.UIAuthenticatorSessionOtp;
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp;
import com.ts.mobile.sdk.UIDeviceManagementSession;
import com.ts.mobile.sdk.UIFormSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.UIMultiInputAuthenticationSession;
import com.ts.mobile.sdk.UIPromotionSession;
import com.ts.mobile.sdk.UITicketWaitSession;
import com.ts.mobile.sdk.UITotpGenerationSession;
import com.ts.mobile.sdk.UnregistrationInput;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.sdk.impl.CameraInputResponseImpl;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.defaults.authsessions.AMultiInputAuthenticationSessionBase;
import com.ts.mobile.sdk.util.defaults.authsessions.ATextualAuthenticatorSession;
import com.ts.mobile.sdk.util.defaults.authsessions.SecurityQuestionsAuthenticatorSession;
import com.ts.mobile.sdk.util.defaults.authsessions.TotpAuthenticatorSession;
import com.ts.mobile.sdk.util.defaults.authsessions.VoiceAuthenticatorSession;
import com.ts.mobile.sdk.util.defaults.common.QrDialog;
import com.ts.mobile.sdk.util.defaults.sessions.DeviceManagementSession;
import com.ts.mobile.sdk.util.defaults.sessions.TotpGenerationSession;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default UI: plain dialogs on the presenting activity, whose content view is the root of every
 * session. The activity travels in the client context; the session factories receive none, so the
 * handler keeps the one given when a flow or action starts.
 */
public class DefaultUIHandler implements UIHandler
{
	private static final String TAG = DefaultUIHandler.class.getName();
	/**
	 * createClientContextForPresentingActivity stores the activity under this key and activityOf
	 * reads it back, so both depend on this one value.
	 */
	private static final String CLIENT_CONTEXT_ACTIVITY = "presentingActivity";
	/**
	 * A single stateless lookup object, shared by every handler and session and handed out by
	 * hostingContextFromClientContext.
	 */
	private static final HostingContext sHostingContext = new HostingContext();
	/**
	 * Created on the first getInstance call and returned by every later one.
	 */
	private static DefaultUIHandler sInstance;

	/**
	 * Holds the map from the latest controlFlowStarting or controlFlowActionStarting call. It is
	 * null until one of them runs, and rootView reads the activity from it.
	 */
	private Map<String, Object> mClientContext;

	/**
	 * Protected rather than private, so a subclass can be created; getInstance itself only ever
	 * builds this class.
	 */
	protected DefaultUIHandler()
	{
	}

	public static DefaultUIHandler getInstance()
	{
		if (sInstance == null) {
			sInstance = new DefaultUIHandler();
		}
		return sInstance;
	}

	/**
	 * A new mutable client context holding the activity the dialogs appear on.
	 */
	public static Map<String, Object> createClientContextForPresentingActivity(Activity activity)
	{
		// A plain HashMap, so the caller can add its own entries next to the activity.
		Map<String, Object> clientContext = new HashMap<>();
		clientContext.put(CLIENT_CONTEXT_ACTIVITY, activity);
		return clientContext;
	}

	/**
	 * Takes no argument because one object serves every client context; the map is passed to
	 * getRootView instead.
	 */
	public static HostingContext hostingContextFromClientContext()
	{
		return sHostingContext;
	}

	/**
	 * Finds the views of the activity a client context presents on.
	 */
	public static class HostingContext
	{
		private HostingContext()
		{
		}

		public ViewGroup getRootView(Map<String, Object> clientContext)
		{
			// android.R.id.content is the frame that holds the activity's layout. A map without
			// the activity entry makes activityOf return null, and this call then throws
			// NullPointerException.
			return activityOf(clientContext).findViewById(android.R.id.content);
		}
	}

	private static Activity activityOf(Map<String, Object> clientContext)
	{
		// The cast throws ClassCastException if the stored value is not an Activity.
		return (Activity) clientContext.get(CLIENT_CONTEXT_ACTIVITY);
	}

	/** The root view of the flow's activity, for the sessions. */
	private ViewGroup rootView()
	{
		// Reads mClientContext, so it needs a control-flow start event to have stored a map first.
		return sHostingContext.getRootView(mClientContext);
	}

	//--------------------------------------------------------------------------
	//-- Authenticator Selection
	//--------------------------------------------------------------------------

	@Override
	public PromiseFuture<AuthenticatorSelectionResult, Void> selectAuthenticator(final List<AuthenticationOption> _options, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// Completes with the chosen option's authenticator, or with an abort request on Cancel.
		// Because the dialog is not cancelable, back presses and outside taps cannot leave the
		// promise unsettled.
		final PromiseFuture<AuthenticatorSelectionResult, Void> promise = new PromiseFuture<>();
		// names[i] comes from _options.get(i), so the clicked index maps straight back to its
		// option.
		String[] names = new String[_options.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = _options.get(i).getAuthenticator().getName();
		}
		new AlertDialog.Builder(sHostingContext.getRootView(_actionAttributes).getContext())
				.setTitle("Select authenticator")
				.setItems(names, (dialog, which) -> promise.complete(AuthenticatorSelectionResult.createSelectionRequest(_options.get(which).getAuthenticator())))
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> promise.complete(AuthenticatorSelectionResult.createAbortRequest()))
				.setCancelable(false)
				.show();
		return promise;
	}

	@Override
	public PromiseFuture<AuthenticatorFallbackAction, Void> selectAuthenticatorFallbackAction(List<AuthenticatorFallbackAction> _actions, AuthenticatorDescription _authenticator, UIAuthenticatorSession<InputResponseType> _session, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// Lists the fallback actions by enum name under the authenticator's name; the picked
		// action is the answer.
		return promiseItemChoice(sHostingContext.getRootView(_actionAttributes).getContext(), _authenticator.getName(), _actions);
	}

	@Override
	public Boolean shouldIncludeDisabledAuthenticatorsInMenu(PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// Disabled authenticators are left out of the selection menu.
		return false;
	}

	//--------------------------------------------------------------------------
	//-- Authenticator Sessions
	//--------------------------------------------------------------------------

	@Override
	public UIAuthenticatorSession<FingerprintInput> createFingerprintAuthSession(String _sessionId, String _title)
	{
		// An empty anonymous subclass gives an instance of the input type, and the title becomes
		// its prompt text.
		FingerprintInput input = new FingerprintInput() { };
		input.setPrompt(_title);
		// The cancel label comes from the platform's string resources, so it follows the device
		// language.
		input.setCancelButtonTitle(rootView().getContext().getString(android.R.string.cancel));
		// ReadyInputSession answers promiseInput with this prepared input at once, and the system
		// prompt gathers the biometric.
		return new ReadyInputSession<>(rootView(), input);
	}

	@Override
	public UIAuthenticatorSession<DeviceBiometricsInput> createDeviceBiometricsAuthSession(String _sessionId, String _title)
	{
		DeviceBiometricsInput input = new DeviceBiometricsInput() { };
		input.setTitle(_title);
		// The title also serves as the prompt, because no separate prompt text is passed in.
		input.setPrompt(_title);
		input.setCancelButtonTitle(rootView().getContext().getString(android.R.string.cancel));
		return new ReadyInputSession<>(rootView(), input);
	}

	@Override
	public UIAuthenticatorSession<NativeFaceInput> createNativeFaceAuthSession(String _sessionId, String _title)
	{
		NativeFaceInput input = new NativeFaceInput() { };
		input.setPrompt(_title);
		input.setCancelButtonTitle(rootView().getContext().getString(android.R.string.cancel));
		return new ReadyInputSession<>(rootView(), input);
	}

	@Override
	public UIFormSession createFormSession(String _sessionId, JSONObject _authenticatorDescription)
	{
		// FormSession finds its root view in startSession, from the context given there, not from
		// mClientContext.
		return new FormSession(_sessionId, _authenticatorDescription);
	}

	@Override
	public UIAuthenticatorSessionMobileApprove createMobileApproveAuthSession(String _sessionId, String _title, String _subtitle)
	{
		// The subtitle opens the dialog message, and setCreatedApprovalInfo later appends the
		// targets and the code.
		return new MobileApproveSession(rootView(), _title, _subtitle);
	}

	@Override
	public FingerprintPromptController createFingerprintPromptController(final UIAuthenticatorSession<FingerprintInput> _session)
	{
		// The controller draws its own dialog, using only the root view's context.
		return new PromptController(rootView());
	}

	@Override
	public UIAuthenticatorSessionOtp createOtpAuthSession(String _sessionId, String _title, List<OtpTarget> _targets, OtpTarget _default)
	{
		// _default may be null. In that case the first promiseInput asks the user to pick a
		// target, as long as the list has any.
		return new OtpSession(rootView(), _title, _targets, _default);
	}

	@Override
	public UIAuthenticatorSessionTotp createTotpAuthSession(String _sessionId, String _title)
	{
		// These session classes come from the authsessions and sessions packages and are given
		// only the root view.
		return new TotpAuthenticatorSession(rootView());
	}

	@Override
	public UITotpGenerationSession createTotpGenerationSession(String _sessionId, String _authenticatorId)
	{
		return new TotpGenerationSession(rootView());
	}

	@Override
	public UIMultiInputAuthenticationSession<CameraInputResponse, CameraAcquisitionStepDescription> createFaceAuthSession(String _sessionId, String _title)
	{
		return new FaceSession(rootView());
	}

	@Override
	public UIMultiInputAuthenticationSession<AudioInputResponse, AudioAcquisitionStepDescription> createVoiceAuthSession(String _sessionId, String _title)
	{
		return new VoiceAuthenticatorSession(rootView());
	}

	@Override
	public UIMultiInputAuthenticationSession<SecurityQuestionInputResponse, SecurityQuestionStepDescription> createSecurityQuestionAuthSession(String _sessionId, String _title)
	{
		return new SecurityQuestionsAuthenticatorSession(rootView());
	}

	/**
	 * The placeholder authenticator runs elsewhere; the user enters the token it gave. Without a
	 * token it reports its failure.
	 */
	@Override
	public UIAuthenticatorSession<PlaceholderInputResponse> createPlaceholderAuthSession(String _sessionId, String _title, String _subtitle, String _message, String _styleHint, String _authenticatorData)
	{
		// The subclass supplies only inputFromText; the dialog and its buttons come from
		// TextInputSession.
		return new TextInputSession<PlaceholderInputResponse>(rootView(), _title, _message, InputType.TYPE_CLASS_TEXT)
		{
			@Override
			PlaceholderInputResponse inputFromText(String text)
			{
				// Only the exact empty string fails; the text is not trimmed, so spaces count as a
				// token.
				if (text.isEmpty()) {
					PlaceholderAuthFailureResponse failure = new PlaceholderAuthFailureResponse() { };
					failure.setFailureError(new AuthenticationErrorImpl(AuthenticationErrorCode.InvalidInput, "No token was given"));
					return failure;
				}
				PlaceholderAuthSuccessResponse response = new PlaceholderAuthSuccessResponse() { };
				response.setPlaceholderToken(text);
				return response;
			}
		};
	}

	@Override
	public UIAuthenticatorSession<PasswordInput> createPasswordAuthSession(String _sessionId, String _title)
	{
		// The password variation masks the typed characters.
		return new TextInputSession<PasswordInput>(rootView(), _title, null, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
		{
			@Override
			PasswordInput inputFromText(String text)
			{
				return PasswordInput.create(text);
			}
		};
	}

	@Override
	public UIAuthenticatorSession<PinInput> createPinAuthSession(String _sessionId, String _title, Integer _pinLength)
	{
		// The number class with the password variation brings up a numeric keypad and masks the
		// digits.
		return new TextInputSession<PinInput>(rootView(), _title, null, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
		{
			@Override
			PinInput inputFromText(String text)
			{
				return PinInput.create(text);
			}
		};
	}

	/**
	 * The pattern is typed as its description, the cell indexes in drawing order, comma separated.
	 */
	@Override
	public UIAuthenticatorSession<PatternInput> createPatternAuthSession(String _sessionId, String _title, Integer _minLength, Integer _maxLength)
	{
		// The message shows the allowed range; for example, 4 and 9 give "4 to 9 cells", and null
		// bounds show as "null".
		return new TextInputSession<PatternInput>(rootView(), _title, _minLength + " to " + _maxLength + " cells", InputType.TYPE_CLASS_TEXT)
		{
			@Override
			PatternInput inputFromText(String text)
			{
				PatternInput input = new PatternInput() { };
				input.setPatternDescription(text);
				return input;
			}
		};
	}

	@Override
	public ScanQrSession createScanQrSession(PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// QrScanSession takes its root view from the context given to its startSession.
		return new QrScanSession();
	}

	@Override
	public UITicketWaitSession createTicketWaitSession(PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// Uses the action attributes passed in here rather than the stored client context.
		return new TicketWaitSession(sHostingContext.getRootView(_actionAttributes));
	}

	//--------------------------------------------------------------------------
	//-- Control Flow Sessions
	//--------------------------------------------------------------------------

	@Override
	public UIDeviceManagementSession createDeviceManagementSession(String _title)
	{
		return new DeviceManagementSession();
	}

	@Override
	public UIApprovalsSession createApprovalsSession(String _title)
	{
		// The title heads the approvals list dialog.
		return new ApprovalsSession(_title);
	}

	/**
	 * The session gets no services to act with, so there is nothing to show.
	 */
	@Override
	public UIAuthenticationConfigurationSession createAuthenticationConfigurationSession(String _title)
	{
		return new UIAuthenticationConfigurationSession()
		{
			@Override
			public void startSession(PolicyAction action, Map<String, Object> clientContext)
			{
				// Only logs, because there are no services to show anything with.
				Log.d(TAG, "authentication configuration session started");
			}

			@Override
			public void endSession()
			{
				Log.d(TAG, "authentication configuration session ended");
			}
		};
	}

	@Override
	public UIPromotionSession createRegistrationPromotionSession(String _title, PolicyAction _action)
	{
		// PromotionSession gets its root view and authenticators later, in startSession.
		return new PromotionSession(_title);
	}

	//--------------------------------------------------------------------------
	//-- Control Flow Event Handlers
	//--------------------------------------------------------------------------

	@Override
	public void controlFlowStarting(Map<String, Object> _actionAttributes)
	{
		// Stores the map so the session factories, which get no context, can find the activity.
		mClientContext = _actionAttributes;
	}

	@Override
	public void controlFlowActionStarting(PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// Replaces the map for each action, so sessions made after this use the action's activity.
		mClientContext = _actionAttributes;
	}

	/**
	 * Nothing is released here; the stored map stays until the next start event replaces it.
	 */
	@Override
	public void controlFlowActionEnded(AuthenticationError _error, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
	}

	@Override
	public void controlFlowEnded(AuthenticationError _error, Map<String, Object> _actionAttributes)
	{
	}

	@Override
	public void controlFlowCancelled(Map<String, Object> _actionAttributes)
	{
	}

	//--------------------------------------------------------------------------
	//-- Control Flow Helpers
	//--------------------------------------------------------------------------

	@Override
	public PromiseFuture<ControlRequest, Void> controlOptionForCancellationRequestInSession(List<ControlRequestType> _allowedOptions, UIAuthenticatorSession<InputResponseType> _parent)
	{
		// Converts the picked enum value into a ControlRequest. promiseItemChoice only ever
		// completes its promise, so onReject has nothing to do.
		final PromiseFuture<ControlRequest, Void> promise = new PromiseFuture<>();
		// Uses rootView, so a client context must already be stored.
		promiseItemChoice(rootView().getContext(), "Cancel", _allowedOptions).addListener(new ObservableFuture.Listener<ControlRequestType, Void>()
		{
			@Override
			public void onComplete(ControlRequestType result)
			{
				promise.complete(ControlRequest.create(result));
			}

			@Override
			public void onReject(Void error)
			{
			}
		});
		return promise;
	}

	/**
	 * The dialogs show the progress themselves, so no indicator is drawn.
	 */
	@Override
	public void startActivityIndicator(PolicyAction _action, Map<String, Object> _actionAttributes)
	{
	}

	@Override
	public void endActivityIndicator(PolicyAction _action, Map<String, Object> _actionAttributes)
	{
	}

	//--------------------------------------------------------------------------
	//-- General Interaction
	//--------------------------------------------------------------------------

	/**
	 * The button answers choice 0, the cancel button choice 1.
	 */
	@Override
	public PromiseFuture<ConfirmationInput, Void> getConfirmationInput(String _title, String _message, String _buttonTitle, String _cancelTitle, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		Context context = sHostingContext.getRootView(_actionAttributes).getContext();
		// A null cancel title falls back to the platform Cancel label, so this dialog always has a
		// second button. OK answers 0 and Cancel answers 1.
		return promiseButtonChoice(context, _title, _message, _buttonTitle, ConfirmationInput.create(0),
				_cancelTitle != null ? _cancelTitle : context.getString(android.R.string.cancel), ConfirmationInput.create(1));
	}

	@Override
	public PromiseFuture<ConfirmationInput, Void> getInformationResponse(final String _title, final String _message, final String _buttonTitle, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// The single button answers -1, which keeps it apart from the 0 and 1 that
		// getConfirmationInput returns.
		return promiseButtonChoice(sHostingContext.getRootView(_actionAttributes).getContext(), _title, _message, _buttonTitle, ConfirmationInput.create(-1), null, null);
	}

	@Override
	public PromiseFuture<UnregistrationInput, Void> handleAuthenticatorUnregistration(AuthenticatorDescription _authenticator, Boolean _policyInProgress, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// The dialog has only OK, which answers an empty UnregistrationInput.
		return promiseButtonChoice(sHostingContext.getRootView(_actionAttributes).getContext(), _authenticator.getName(),
				"The authenticator was unregistered.", null, new UnregistrationInput() { }, null, null);
	}

	@Override
	public PromiseFuture<RedirectInput, Void> handlePolicyRedirect(RedirectType _type, String _title, String _url, JSONObject _parameters, Map<String, Object> _actionParameters)
	{
		Context context = sHostingContext.getRootView(_actionParameters).getContext();
		// _type becomes text through its toString. OK answers RedirectToPolicy and Cancel answers
		// CancelRedirect.
		return promiseButtonChoice(context, _title, "Continue to " + _type + "?", null, RedirectInput.create(RedirectResponseType.RedirectToPolicy),
				context.getString(android.R.string.cancel), RedirectInput.create(RedirectResponseType.CancelRedirect));
	}

	@Override
	public PromiseFuture<ConfirmationInput, Void> handlePolicyRejection(String _message, String _title, String _buttonTitle, JSONObject _parameters, PolicyAction _action, Map<String, Object> _actionParameters)
	{
		// The message comes before the title in this callback's parameters; the single button
		// answers -1.
		return promiseButtonChoice(sHostingContext.getRootView(_actionParameters).getContext(), _title, _message, _buttonTitle, ConfirmationInput.create(-1), null, null);
	}

	/**
	 * The data is not used here, so processing always continues.
	 */
	@Override
	public PromiseFuture<JsonDataProcessingResult, Void> processJsonData(JSONObject _data, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// The promise is completed before it is returned, so PromiseFuture notifies a listener
		// added later at once.
		JsonDataProcessingResult result = new JsonDataProcessingResult() { };
		result.setContinueProcessing(true);
		PromiseFuture<JsonDataProcessingResult, Void> promise = new PromiseFuture<>();
		promise.complete(result);
		return promise;
	}

	@Override
	public PromiseFuture<Boolean, Void> localAuthenticatorInvalidated(AuthenticatorDescription _authenticator, Map<String, Object> _actionAttributes)
	{
		// The one button answers true; the dialog offers no way to answer false.
		return promiseButtonChoice(sHostingContext.getRootView(_actionAttributes).getContext(), _authenticator.getName(),
				"The authenticator is no longer valid on this device.", null, true, null, null);
	}

	@Override
	public void startActivity(Intent actionIntent, StartActivityReason startActivityReason, PolicyAction _action, Map<String, Object> _actionAttributes)
	{
		// Starts the intent from the action's own activity rather than the stored one.
		activityOf(_actionAttributes).startActivity(actionIntent);
	}

	//--------------------------------------------------------------------------
	//-- Dialogs
	//--------------------------------------------------------------------------

	/**
	 * A message dialog whose buttons answer the given values; a null positive title shows OK, a
	 * null negative title no second button.
	 */
	private static <T> PromiseFuture<T, Void> promiseButtonChoice(Context context, String title, String message, String positiveTitle, final T positiveValue, String negativeTitle, final T negativeValue)
	{
		// The dialog is not cancelable, so the promise settles only through one of its buttons.
		final PromiseFuture<T, Void> promise = new PromiseFuture<>();
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveTitle != null ? positiveTitle : context.getString(android.R.string.ok), (dialog, which) -> promise.complete(positiveValue))
				.setCancelable(false);
		if (negativeTitle != null) {
			builder.setNegativeButton(negativeTitle, (dialog, which) -> promise.complete(negativeValue));
		}
		builder.show();
		return promise;
	}

	/**
	 * A list of the enum values by name; the picked one answers.
	 */
	private static <T extends Enum<T>> PromiseFuture<T, Void> promiseItemChoice(Context context, String title, final List<T> values)
	{
		// names[i] is values.get(i).name(), so the clicked index maps back to its enum value.
		// There is no cancel button, so the user must pick one.
		final PromiseFuture<T, Void> promise = new PromiseFuture<>();
		String[] names = new String[values.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = values.get(i).name();
		}
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setItems(names, (dialog, which) -> promise.complete(values.get(which)))
				.setCancelable(false)
				.show();
		return promise;
	}

	/**
	 * Wraps a control type, such as CancelAuthenticator, as the response a session completes with
	 * in place of input.
	 */
	private static <T extends InputResponseType> InputOrControlResponse<T> controlResponse(ControlRequestType type)
	{
		return InputOrControlResponse.createControlResponse(ControlRequest.create(type));
	}

	//--------------------------------------------------------------------------
	//-- Sessions without a class of their own
	//--------------------------------------------------------------------------

	/**
	 * Asks for one line of text; OK answers the input made from it, Cancel cancels the
	 * authenticator.
	 */
	private abstract static class TextInputSession<T extends InputResponseType> extends ATextualAuthenticatorSession<T>
	{
		private final String mTitle;
		/**
		 * Not final, because OtpSession rewrites it in setGeneratedOtp so the next dialog shows
		 * where the code went.
		 */
		String mMessage;
		/**
		 * Input-type flags such as TYPE_CLASS_NUMBER, applied to the text field.
		 */
		private final int mInputType;

		TextInputSession(ViewGroup view, String title, String message, int inputType)
		{
			super(view);
			mTitle = title;
			mMessage = message;
			mInputType = inputType;
		}

		/**
		 * Builds the session's input from the field's text, which may be empty; it is called when
		 * OK is tapped.
		 */
		abstract T inputFromText(String text);

		/** Adds a session's own third button to the dialog. */
		void addButton(AlertDialog.Builder builder, PromiseFuture<InputOrControlResponse<T>, Void> promise)
		{
		}

		@Override
		public PromiseFuture<InputOrControlResponse<T>, Void> promiseInput()
		{
			final PromiseFuture<InputOrControlResponse<T>, Void> promise = new PromiseFuture<>();
			// A new field is made each time, so a repeated prompt starts empty.
			final EditText field = new EditText(mView.getContext());
			field.setInputType(mInputType);
			AlertDialog.Builder builder = new AlertDialog.Builder(mView.getContext())
					.setTitle(mTitle)
					.setMessage(mMessage)
					.setView(field)
					.setPositiveButton(android.R.string.ok, (dialog, which) -> promise.complete(InputOrControlResponse.createInputResponse(inputFromText(field.getText().toString()))))
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> promise.complete(controlResponse(ControlRequestType.CancelAuthenticator)))
					.setCancelable(false);
			// Called before show, so any extra button becomes part of the dialog that show
			// creates.
			addButton(builder, promise);
			setDialog(builder.show());
			return promise;
		}
	}

	/**
	 * Without a target, the first input picks where the code is sent; after that the code is
	 * asked for. Resend picks the target again (the same one sends a new code, another one
	 * changes the target).
	 */
	private static class OtpSession extends TextInputSession<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>> implements UIAuthenticatorSessionOtp
	{
		private final List<OtpTarget> mTargets;
		/**
		 * The target the code is sent to. Null means a target must be picked, and Resend sets it
		 * back to null.
		 */
		private OtpTarget mTarget;

		OtpSession(ViewGroup view, String title, List<OtpTarget> targets, OtpTarget defaultTarget)
		{
			super(view, title, null, InputType.TYPE_CLASS_NUMBER);
			mTargets = targets;
			mTarget = defaultTarget;
		}

		@Override
		public void setGeneratedOtp(OtpFormat format, OtpTarget target)
		{
			mTarget = target;
			// For example, a numeric format of length 6 adds " (6 digits)" after the target's
			// description; other formats add nothing.
			mMessage = "Code sent to " + target.getDescription()
					+ (format instanceof OtpFormatNumeric ? " (" + ((OtpFormatNumeric) format).getOtpLength() + " digits)" : "");
		}

		@Override
		void addButton(AlertDialog.Builder builder, final PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>>, Void> promise)
		{
			// Resend appears only when there are targets to choose from.
			if (mTargets != null && !mTargets.isEmpty()) {
				builder.setNeutralButton("Resend", (dialog, which) -> {
					// The target is cleared, and the pick completes the same promise the code
					// dialog was given, so that promise settles with a target selection instead of
					// a code.
					mTarget = null;
					pickTarget(promise);
				});
			}
		}

		@Override
		TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget> inputFromText(String text)
		{
			OtpInputOtpSubmission submission = new OtpInputOtpSubmission() { };
			submission.setOtp(text);
			// An input response, as opposed to the target-selection request that pickTarget
			// builds.
			return TargetBasedAuthenticatorInput.createAuthenticatorInput(submission);
		}

		@Override
		public PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>>, Void> promiseInput()
		{
			// The code dialog is shown when a target is set or when there is nothing to choose;
			// otherwise this input is the target choice.
			if (mTarget != null || mTargets == null || mTargets.isEmpty()) {
				return super.promiseInput();
			}
			PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>>, Void> promise = new PromiseFuture<>();
			pickTarget(promise);
			return promise;
		}

		private void pickTarget(final PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<OtpInputOtpSubmission, OtpTarget>>, Void> promise)
		{
			String[] names = new String[mTargets.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = mTargets.get(i).getDescription();
			}
			setDialog(new AlertDialog.Builder(mView.getContext())
					.setTitle("Send the code to")
					.setItems(names, (dialog, which) -> {
						// Remembered, so the next promiseInput shows the code dialog instead of
						// the target list.
						mTarget = mTargets.get(which);
						promise.complete(InputOrControlResponse.createInputResponse(
								TargetBasedAuthenticatorInput.<OtpInputOtpSubmission, OtpTarget>createTargetSelectionRequest(mTarget)));
					})
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> promise.complete(controlResponse(ControlRequestType.CancelAuthenticator)))
					.setCancelable(false)
					.show());
		}
	}

	/**
	 * The input needs no gathering here: the system prompt or the prompt controller asks the user.
	 */
	private static class ReadyInputSession<T extends InputResponseType> extends ATextualAuthenticatorSession<T>
	{
		/**
		 * Built by the factory with its prompt texts, and returned unchanged on every
		 * promiseInput.
		 */
		private final T mInput;

		ReadyInputSession(ViewGroup view, T input)
		{
			super(view);
			mInput = input;
		}

		@Override
		public PromiseFuture<InputOrControlResponse<T>, Void> promiseInput()
		{
			PromiseFuture<InputOrControlResponse<T>, Void> promise = new PromiseFuture<>();
			// Completed at once, so no dialog is shown by this session.
			promise.complete(InputOrControlResponse.createInputResponse(mInput));
			return promise;
		}
	}

	/**
	 * Waits while the request is approved on another device, showing where it went and its code;
	 * Check polls for the outcome.
	 */
	private static class MobileApproveSession extends ATextualAuthenticatorSession<MobileApproveInput> implements UIAuthenticatorSessionMobileApprove
	{
		private final String mTitle;
		private final String mSubtitle;
		/**
		 * Empty until setCreatedApprovalInfo runs, so until then the message is just the subtitle.
		 */
		private String mApprovalInfo = "";

		MobileApproveSession(ViewGroup view, String title, String subtitle)
		{
			super(view);
			mTitle = title;
			mSubtitle = subtitle;
		}

		@Override
		public void setCreatedApprovalInfo(List<MobileApproveTarget> targets, MobileApproveOtp otp)
		{
			// Each target adds its own "Sent to" line, and a final line adds the code. For
			// example, targets A and B give lines "Sent to A", "Sent to B", then "Code: " followed
			// by the OTP value.
			StringBuilder info = new StringBuilder();
			for (MobileApproveTarget target : targets) {
				info.append("\nSent to ").append(target.getDescription());
			}
			mApprovalInfo = info.append("\nCode: ").append(otp.getValue()).toString();
		}

		@Override
		public PromiseFuture<InputOrControlResponse<MobileApproveInput>, Void> promiseInput()
		{
			final PromiseFuture<InputOrControlResponse<MobileApproveInput>, Void> promise = new PromiseFuture<>();
			// Check answers a polling request and Cancel cancels the authenticator; each
			// promiseInput call builds a new dialog.
			setDialog(new AlertDialog.Builder(mView.getContext())
					.setTitle(mTitle)
					.setMessage(mSubtitle + mApprovalInfo)
					.setPositiveButton("Check", (dialog, which) -> promise.complete(
							InputOrControlResponse.<MobileApproveInput>createInputResponse(MobileApproveInputRequestPolling.createRequestPollingInput())))
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> promise.complete(controlResponse(ControlRequestType.CancelAuthenticator)))
					.setCancelable(false)
					.show());
			return promise;
		}
	}

	/**
	 * Acquires the step's first challenge that this device handles (a face engine's registers once
	 * the engine is ready) through the camera view; the response holds the challenge's type and the
	 * sample in base64. Cancel, or a step with no such challenge, cancels the authenticator.
	 */
	private static class FaceSession extends AMultiInputAuthenticationSessionBase<CameraInputResponse, CameraAcquisitionStepDescription>
	{
		/**
		 * Set by setInputStep, which must run before promiseInput reads the step's challenges.
		 */
		private CameraAcquisitionStepDescription mStep;

		FaceSession(ViewGroup view)
		{
			super(view);
		}

		@Override
		public void setInputStep(Integer totalNumberOfSteps, Integer currentStepNumber, CameraAcquisitionStepDescription stepDescription)
		{
			mStep = stepDescription;
		}

		@Override
		public PromiseFuture<InputOrControlResponse<CameraInputResponse>, Void> promiseInput()
		{
			ImageSamplingSampleChallenge challenge = null;
			// Candidates are tried in order, and the first one fromJson accepts ends the loop.
			for (JSONObject candidate : mStep.getAcquisitionChallenges()) {
				try {
					// The org.json object is converted to a Gson JsonObject through its text,
					// because fromJson takes the Gson type.
					challenge = ImageSamplingSampleChallenge.fromJson(JsonParser.parseString(candidate.toString()).getAsJsonObject());
					break;
				} catch (JsonSyntaxException e) {
					// Only a JsonSyntaxException skips a candidate; other exceptions from fromJson
					// are not caught here.
					Log.w(TAG, "face challenge not handled here: " + e.getMessage());
				}
			}
			if (challenge == null) {
				// With no usable challenge, a one-button dialog answers CancelAuthenticator when
				// OK is tapped.
				return promiseButtonChoice(getView().getContext(), "Face", "Face authentication is not available on this device.",
						null, controlResponse(ControlRequestType.CancelAuthenticator), null, null);
			}
			// Captured for the response JSON, which is built later in the listener.
			final String type = challenge.getType();
			final PromiseFuture<InputOrControlResponse<CameraInputResponse>, Void> promise = new PromiseFuture<>();
			ImageSampleAcquisitionView camera = new ImageSampleAcquisitionView(getView().getContext());
			camera.setAcquisitionChallenge(challenge);
			// Sets a 300 dp minimum, scaled by density and truncated; for example, density 2.625
			// gives 787 pixels.
			camera.setMinimumHeight((int) (300 * getView().getResources().getDisplayMetrics().density));
			final AlertDialog dialog = new AlertDialog.Builder(getView().getContext())
					.setTitle("Face")
					.setView(camera)
					.setNegativeButton(android.R.string.cancel, (d, which) -> promise.complete(controlResponse(ControlRequestType.CancelAuthenticator)))
					.setCancelable(false)
					.show();
			camera.setListener(new ImageSampleAcquisitionView.ImageSampleAcquisitionViewListener()
			{
				@Override
				public void ImageSampleAcquisitionViewCollectedChallengeResponse(ImageSampleAcquisitionView view, byte[] challengeResponse)
				{
					// Closes the camera dialog, then completes with the challenge type and the
					// sample in base64. NO_WRAP keeps the base64 on one line.
					dialog.dismiss();
					try {
						JSONObject response = new JSONObject().put("type", type).put("sample", Base64.encodeToString(challengeResponse, Base64.NO_WRAP));
						promise.complete(InputOrControlResponse.<CameraInputResponse>createInputResponse(new CameraInputResponseImpl(response)));
					} catch (JSONException e) {
						// JSONException is checked, and the listener method cannot declare it, so
						// it is rethrown unchecked.
						throw new IllegalStateException(e);
					}
				}

				@Override
				public void ImageSampleAcquisitionViewFinishedWithError(ImageSampleAcquisitionView view, Throwable err)
				{
					Log.w(TAG, "face sample not taken", err);
					// An error does not settle the promise; the view is asked to restart, and the
					// dialog stays open.
					view.restartAfterWrongInpput();
				}
			});
			return promise;
		}
	}

	/**
	 * The dialog shown while a fingerprint is read; Cancel tells the listener.
	 */
	private static class PromptController implements FingerprintPromptController
	{
		private final ViewGroup mRoot;
		/**
		 * Created on the first show and then reused, so a hide followed by a show brings back the
		 * same dialog with its last texts.
		 */
		private AlertDialog mDialog;
		private FingerprintPromptControllerListener mListener;

		PromptController(ViewGroup root)
		{
			mRoot = root;
		}

		@Override
		public void show()
		{
			// Title and message are set now, so that later texts have views to go to.
			if (mDialog == null) {
				mDialog = new AlertDialog.Builder(mRoot.getContext())
						.setTitle("Fingerprint")
						.setMessage("")
						.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
							// The listener may be unset when Cancel is tapped; then the tap only
							// closes the dialog.
							if (mListener != null) {
								mListener.onCancel();
							}
						})
						.setCancelable(false)
						.create();
			}
			mDialog.show();
		}

		@Override
		public void hide()
		{
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

		@Override
		public void setTitle(String title)
		{
			// There is no dialog before the first show, so texts set earlier are dropped.
			if (mDialog != null) {
				mDialog.setTitle(title);
			}
		}

		@Override
		public void setPrompt(String prompt, Boolean isError)
		{
			if (mDialog != null) {
				mDialog.setMessage(prompt);
			}
		}

		@Override
		public void setListener(FingerprintPromptControllerListener listener)
		{
			mListener = listener;
		}

		@Override
		public Boolean shouldReportOsLockAsSpecificError()
		{
			// An OS lock is not reported as a separate error.
			return false;
		}
	}

	/**
	 * Shows the form's description and takes the answer as JSON text.
	 */
	private static class FormSession implements UIFormSession
	{
		private final String mFormId;
		private final JSONObject mDescription;
		/**
		 * Set in startSession, which must come before promiseFormInput, since the dialog needs its
		 * context.
		 */
		private ViewGroup mRoot;

		FormSession(String formId, JSONObject description)
		{
			mFormId = formId;
			mDescription = description;
		}

		@Override
		public void startSession(Map<String, Object> clientContext, PolicyAction action)
		{
			mRoot = sHostingContext.getRootView(clientContext);
		}

		@Override
		public PromiseFuture<FormInput, Void> promiseFormInput()
		{
			PromiseFuture<FormInput, Void> promise = new PromiseFuture<>();
			showForm(promise);
			return promise;
		}

		private void showForm(final PromiseFuture<FormInput, Void> promise)
		{
			final EditText field = new EditText(mRoot.getContext());
			// Starts with an empty object, so submitting the field unchanged sends {}.
			field.setText("{}");
			new AlertDialog.Builder(mRoot.getContext())
					.setTitle(mFormId)
					.setMessage(String.valueOf(mDescription))
					.setView(field)
					.setPositiveButton("Submit", (dialog, which) -> {
						try {
							// The text must parse as a JSON object; for example, "[1]" or "abc"
							// throws JSONException.
							promise.complete(FormInput.createFormInputSubmissionRequest(new JSONObject(field.getText().toString())));
						} catch (JSONException e) {
							Toast.makeText(mRoot.getContext(), "Invalid JSON: " + e.getMessage(), Toast.LENGTH_LONG).show();
							// Shows a new dialog for the same promise, so the user retries until
							// the JSON is valid or Cancel is tapped. The typed text is not carried
							// over.
							showForm(promise);
						}
					})
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> promise.complete(FormInput.createFormCancellationRequest()))
					.setCancelable(false)
					.show();
		}

		@Override
		public void endSession()
		{
		}
	}

	private static class QrScanSession implements ScanQrSession
	{
		private ViewGroup mRoot;

		@Override
		public void startSession(Map<String, Object> clientContext, PolicyAction action)
		{
			mRoot = sHostingContext.getRootView(clientContext);
		}

		@Override
		public PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> getScanQrResponse(String title, final QrCodeFormat expectedFormat)
		{
			final PromiseFuture<InputOrControlResponse<ScanQrCodeInput>, Void> promise = new PromiseFuture<>();
			new QrDialog(mRoot, title, new QrDialog.QrDialogListener()
			{
				@Override
				public void onComplete(byte[] _decoded)
				{
					// The decoded bytes are read as UTF-8 text. The format reported is the one
					// expected by the caller, not one detected from the code.
					promise.complete(InputOrControlResponse.<ScanQrCodeInput>createInputResponse(new QrResult(new String(_decoded, StandardCharsets.UTF_8), expectedFormat)));
				}

				@Override
				public void onCancel()
				{
					// Cancel aborts the whole authentication, not just this authenticator.
					promise.complete(controlResponse(ControlRequestType.AbortAuthentication));
				}
			});
			return promise;
		}

		@Override
		public void endSession()
		{
		}
	}

	/**
	 * Holds the decoded text and its format for the SDK to read.
	 */
	private static class QrResult extends QrCodeResult
	{
		private final String mQrCode;
		private final QrCodeFormat mFormat;

		QrResult(String qrCode, QrCodeFormat format)
		{
			mQrCode = qrCode;
			mFormat = format;
		}

		@Override
		public String getQrCode()
		{
			return mQrCode;
		}

		@Override
		public QrCodeFormat getQrCodeFormat()
		{
			return mFormat;
		}
	}

	/**
	 * Shows the ticket while it waits for approval elsewhere; Check polls for the outcome.
	 */
	private static class TicketWaitSession implements UITicketWaitSession
	{
		private final ViewGroup mRoot;
		private TicketId mTicketId;

		TicketWaitSession(ViewGroup root)
		{
			mRoot = root;
		}

		@Override
		public void startSession(TicketId ticketId)
		{
			// May stay null if startSession is not called, and the dialog then shows no message.
			mTicketId = ticketId;
		}

		@Override
		public PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void> promiseInput()
		{
			final PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void> promise = new PromiseFuture<>();
			new AlertDialog.Builder(mRoot.getContext())
					.setTitle("Waiting for approval")
					.setMessage(mTicketId == null ? null : "Ticket: " + mTicketId.getValue())
					.setPositiveButton("Check", (dialog, which) -> promise.complete(InputOrControlResponse.createInputResponse(TicketWaitInput.createPollRequest())))
					.setNegativeButton(android.R.string.cancel, (dialog, which) -> promise.complete(controlResponse(ControlRequestType.AbortAuthentication)))
					.setCancelable(false)
					.show();
			return promise;
		}

		@Override
		public void endSession()
		{
		}
	}

	/**
	 * Lists the approvals; a picked one is approved or denied, then the list comes back. OK
	 * finishes the session.
	 */
	private static class ApprovalsSession implements UIApprovalsSession
	{
		private final String mTitle;
		/**
		 * Given by setSessionApprovalsList, which must come before startSession because
		 * startSession shows the list at once.
		 */
		private List<ManagedMobileApproval> mApprovals;
		private ApprovalManagementSessionServices mServices;
		private Map<String, Object> mClientContext;
		private ViewGroup mRoot;

		ApprovalsSession(String title)
		{
			mTitle = title;
		}

		@Override
		public void setSessionApprovalsList(List<ManagedMobileApproval> approvals)
		{
			mApprovals = approvals;
		}

		@Override
		public void startSession(ApprovalManagementSessionServices sessionServices, PolicyAction action, Map<String, Object> clientContext)
		{
			mServices = sessionServices;
			mClientContext = clientContext;
			// The root view from this session's own context, kept for every dialog the session
			// shows later.
			mRoot = sHostingContext.getRootView(clientContext);
			showApprovals();
		}

		private void showApprovals()
		{
			String[] names = new String[mApprovals.size()];
			for (int i = 0; i < names.length; i++) {
				// Each row is the approval's title followed by its status in parentheses, in the
				// same order as mApprovals, so the clicked index maps back.
				names[i] = mApprovals.get(i).getApproval().getTitle() + " (" + mApprovals.get(i).getApproval().getStatus() + ")";
			}
			new AlertDialog.Builder(mRoot.getContext())
					.setTitle(mTitle)
					.setItems(names, (dialog, which) -> showApproval(mApprovals.get(which)))
					.setPositiveButton(android.R.string.ok, (dialog, which) -> mServices.finishSession())
					.setCancelable(false)
					.show();
		}

		private void showApproval(final ManagedMobileApproval approval)
		{
			// Approve passes the client context along and Deny does not. Both return to the list
			// through ListAgain once the service settles, while Cancel returns to it at once.
			new AlertDialog.Builder(mRoot.getContext())
					.setTitle(approval.getApproval().getTitle())
					.setMessage(approval.getApproval().getDetails())
					.setPositiveButton("Approve", (dialog, which) -> mServices.approve(approval, mClientContext).addListener(new ListAgain<>()))
					.setNegativeButton("Deny", (dialog, which) -> mServices.deny(approval).addListener(new ListAgain<>()))
					.setNeutralButton(android.R.string.cancel, (dialog, which) -> showApprovals())
					.setCancelable(false)
					.show();
		}

		/**
		 * Back to the list after an approve or deny; a failure is toasted first.
		 */
		private class ListAgain<T> implements ObservableFuture.Listener<T, AuthenticationError>
		{
			@Override
			public void onComplete(T result)
			{
				// Shows mApprovals as it was last set, so the list changes only if
				// setSessionApprovalsList was called in the meantime.
				showApprovals();
			}

			@Override
			public void onReject(AuthenticationError error)
			{
				// The toast is shown and the list comes back either way, so after a failure the
				// user is back on the list to try again.
				Toast.makeText(mRoot.getContext(), "Operation failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
				showApprovals();
			}
		}

		@Override
		public void endSession()
		{
		}
	}

	/**
	 * Offers the promoted authenticators for registration, or Skip.
	 */
	private static class PromotionSession implements UIPromotionSession
	{
		private final String mTitle;
		private List<AuthenticatorDescription> mAuthenticators;
		private ViewGroup mRoot;

		PromotionSession(String title)
		{
			mTitle = title;
		}

		@Override
		public void startSession(List<AuthenticatorDescription> promotedAuthenticators, Map<String, Object> clientContext)
		{
			mAuthenticators = promotedAuthenticators;
			// Stores the list and the root view; nothing is shown until promiseInput is called.
			mRoot = sHostingContext.getRootView(clientContext);
		}

		@Override
		public PromiseFuture<PromotionInput, Void> promiseInput()
		{
			final PromiseFuture<PromotionInput, Void> promise = new PromiseFuture<>();
			String[] names = new String[mAuthenticators.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = mAuthenticators.get(i).getName();
			}
			new AlertDialog.Builder(mRoot.getContext())
					.setTitle(mTitle)
					.setItems(names, (dialog, which) -> promise.complete(PromotionInput.createAuthenticatorDescription(mAuthenticators.get(which))))
					.setNegativeButton("Skip", (dialog, which) -> promise.complete(PromotionInput.createControlResponse(PromotionControlRequest.Skip)))
					.setCancelable(false)
					.show();
			return promise;
		}

		@Override
		public void endSession()
		{
		}
	}
}
