/*
 * Shows TOTP codes pushed by the session services and collects a TOTP challenge from the user.
 * startSession stores the services and starts code generation. Each later setTotpCode call updates
 * a single dialog, created on the first call and titled by the last setMessage.
 * promiseChallengeInput returns a PromiseFuture that completes once the user types a challenge,
 * scans a QR code or cancels; cancelling becomes an abort request.
 */
package com.ts.mobile.sdk.util.defaults.sessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.TotpChallengeInput;
import com.ts.mobile.sdk.TotpGenerationSessionServices;
import com.ts.mobile.sdk.UITotpGenerationSession;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.defaults.common.QrDialog;

import java.util.Locale;
import java.util.Map;

public class TotpGenerationSession implements UITotpGenerationSession
{
	private static final String TAG = TotpGenerationSession.class.getName();
	
	private ViewGroup mRootView;
	private TotpGenerationSessionServices mSessionServices;
	private String mMessage;
	private TextView mTextView;
	
	/**
	 * The root view given here backs every dialog; startSession does not replace it.
	 */
	public TotpGenerationSession(ViewGroup _rootGroup)
	{
		super();
		mRootView = _rootGroup;
	}
	
	@Override
	public void startSession(@NonNull TotpGenerationSessionServices sessionServices, @NonNull PolicyAction policyAction,
	                         @NonNull Map<String, Object> clientContext)
	{
		Log.d(TAG, "starting TOTP generation session");
		
		mSessionServices = sessionServices;
		// Codes arrive later through setTotpCode, not as a result of this call.
		mSessionServices.startCodeGeneration();
	}
	
	@Override
	public void endSession()
	{
		Log.d(TAG, "ending TOTP generation session");
	}
	
	/**
	 * Read only when the code dialog is first created, so a message set after the first code does
	 * not change the title.
	 */
	@Override
	public void setMessage(@Nullable String message) {
		mMessage = message;
	}

	@Override
	public void setTotpCode(@NonNull String totpCode, @Nullable Integer ttlInMilliseconds, @Nullable Integer secondsRemaining)
	{
		Log.d(TAG, String.format("received TOTP code: %s, ttl: %d, remaining: %d", totpCode, ttlInMilliseconds, secondsRemaining));

		// The dialog is created once; later codes only update its text
		if (mTextView == null) {
			mTextView = new TextView(mRootView.getContext());
			mTextView.setGravity(Gravity.CENTER);

			new AlertDialog.Builder(mRootView.getContext())
					.setTitle(mMessage == null ? "TOTP" : mMessage)
					.setView(mTextView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i)
						{
							// OK ends the session; because the dialog is not cancelable, this is
							// its only exit.
							mSessionServices.finishSession();
						}
					})
					.setCancelable(false)
					.show();
		}

		// %3d pads the seconds to three columns, so 7 prints as "  7"; a null secondsRemaining
		// prints as "null", and ttlInMilliseconds is only logged.
		mTextView.setText(String.format(Locale.US, "--- %s ---\n(%3d seconds to change )", totpCode, secondsRemaining));
	}
	
	@Override
	public PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> promiseChallengeInput()
	{
		// Returned before the user acts; each button path through the chooser and its follow-up
		// dialogs completes it.
		final PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> challengePromise = new PromiseFuture<>();

		new AlertDialog.Builder(mRootView.getContext())
			.setTitle("TOTP")
			.setPositiveButton("Textual", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					showTextualChallengeInputDialog(challengePromise);
				}
			})
			.setNeutralButton("QR", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					showQrChallengeInputDialog(challengePromise);
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Cancel completes the promise with an AbortAuthentication control request
					// rather than an error.
					challengePromise.complete(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.AbortAuthentication)));
				}
			})
			.setCancelable(false)
			.show();

		return challengePromise;
	}

	private void showTextualChallengeInputDialog(@NonNull PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> _challengePromise)
	{
		final EditText input = new EditText(mRootView.getContext());
		input.setHint("challenge");

		new AlertDialog.Builder(mRootView.getContext())
			.setTitle("TOTP")
			.setView(input)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The typed text is sent as is, even when empty.
					_challengePromise.complete(InputOrControlResponse.createInputResponse(TotpChallengeInput.create(input.getText().toString())));
				}
			})
			.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					_challengePromise.complete(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.AbortAuthentication)));
				}
			})
			.setCancelable(false)
			.show();
	}

	private void showQrChallengeInputDialog(@NonNull PromiseFuture<InputOrControlResponse<TotpChallengeInput>, Void> _challengePromise)
	{
		new QrDialog(mRootView, "QR", new QrDialog.QrDialogListener() {
			@Override
			public void onComplete(byte[] _decoded)
			{
				// The scanned bytes become a string using the platform default charset.
				String challengeString = new String(_decoded);
				_challengePromise.complete(InputOrControlResponse.createInputResponse(TotpChallengeInput.create(challengeString)));
			}

			@Override
			public void onCancel()
			{
				_challengePromise.complete(InputOrControlResponse.createControlResponse(ControlRequest.create(ControlRequestType.AbortAuthentication)));
			}
		});
	}
	
}
