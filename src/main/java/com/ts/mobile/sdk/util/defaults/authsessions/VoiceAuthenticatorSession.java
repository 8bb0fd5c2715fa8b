/*
 * Records a spoken passphrase while a button is held down, and completes the promise with the
 * recorded audio or a cancel request. The constructor creates an AudioInputController and
 * registers this session as its listener, so results arrive through onResponseCollected and
 * onResponseCollectionError. setInputStep opens the recording dialog; when the step tag is a known
 * error code, the dialog's text begins with that error's message. promiseInput creates the promise
 * and clears the error flag, so at most one error dialog appears per promise. It must run before
 * the controller reports anything or a button is pressed.
 */
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ts.mobile.sdk.AudioAcquisitionStepDescription;
import com.ts.mobile.sdk.AudioInputResponse;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.control.AudioInputController;
import com.ts.mobile.sdk.util.PromiseFuture;

/**
 * Voice Authenticator Session.
 */
public class VoiceAuthenticatorSession extends AMultiInputAuthenticationSessionBase<AudioInputResponse, AudioAcquisitionStepDescription> implements AudioInputController.Listener {

    /**
     * Maps step tag codes to user messages. NONE carries an empty message, which showVoiceDialog
     * treats as no prefix.
     */
    enum VoiceError {
        NONE("voice_000", ""),
        LONG("voice_tooLong", "Recording too long"),
        SHORT("voice_tooShort", "Recording too short"),
        LOUD("voice_tooLoud", "Recording too loud"),
        SOFT("voice_tooSoft", "Recording too weak"),
        NOISY("voice_tooNoisy", "Recording too noisy"),
        WRONG_PASSPHRASE("voice_wrongPassphrase", "Wrong passphrase!");

        String code;
        String message;

        VoiceError(String code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * For example, "voice_tooShort" returns SHORT and any unlisted code returns NONE. The code
         * must be non-null, since equals is called on it.
         */
        private static VoiceError valueOfCode(String code) {
            for (VoiceError error : VoiceError.values()) {
                if (code.equals(error.code)) {
                    return error;
                }
            }

            return NONE;
        }
    }

    private static final String TAG = VoiceAuthenticatorSession.class.getName();
    private PromiseFuture<InputOrControlResponse<AudioInputResponse>, Void> mPromise;
    /**
     * Set by the first collection error so later errors are ignored; reset by each promiseInput
     * call.
     */
    private boolean mHasError = false;
    private AudioInputController mAudioController;


    public VoiceAuthenticatorSession(final ViewGroup view) {
        super(view);

        // The controller is created once per session on the view's context, and this session
        // receives all of its callbacks.
        mAudioController = new AudioInputController(view.getContext());
        mAudioController.setListener(this);
    }

    /**
     * promiseInput() method.
     *
     * @return Return promise object with result of user input ("recorded voice", or control request cancel).
     */
    @Override
    public PromiseFuture<InputOrControlResponse<AudioInputResponse>, Void> promiseInput() {
        mPromise = new PromiseFuture<>();
        mHasError = false;
        return mPromise;
    }

    /**
     * Shows the recording dialog for the input step.
     *
     * @param totalNumberOfSteps   total number of steps
     * @param currentStepNumber    current Step number
     * @param audioDescription step description
     */
    @Override
    public void setInputStep(Integer totalNumberOfSteps, Integer currentStepNumber, AudioAcquisitionStepDescription audioDescription) {
        showVoiceDialog(audioDescription);
    }

    /**
     * AudioController Listener, onStartedSampling() method, when sampling has started.
     */
    @Override
    public void onStartedSampling() { }

    /**
     * AudioController Listener, onResponseCollected() method, when response has been collected.
     * Completing promise.
     *
     * @param response input audio response data collected from microphone.
     */
    @Override
    public void onResponseCollected(AudioInputResponse response) {
        // Completes the promise with the controller's audio unchanged; this needs promiseInput to
        // have run first.
        mPromise.complete(InputOrControlResponse.<AudioInputResponse>createInputResponse(response));
    }

    /**
     * AudioController Listener, onResponseCollectionError() method, called when response error occurs.
     *
     * @param t throwable which occurred.
     */
    @Override
    public void onResponseCollectionError(Throwable t) {
        Log.d(TAG, "response collection error", t);
        // Shows the error dialog without completing the promise; only that dialog's Cancel button
        // completes it.
        showErrorDialog(t.getMessage());
    }

    private void showVoiceDialog(AudioAcquisitionStepDescription audioDescription) {
        // For tag "voice_tooLoud", the message becomes "Recording too loud", a blank line, then
        // the recording instructions; an unknown tag shows only the instructions.
        final VoiceError errorType = VoiceError.valueOfCode(audioDescription.getStepTag());
        String message = errorType.message;

        String defaultMessage = "Press and hold the 'RECORD' button while uttering the following text:\n\""
                + audioDescription.getPassphraseText() + "\"";
        if (!message.isEmpty()) {
            message += "\n\n" + defaultMessage;
        } else {
            message = defaultMessage;
        }

        // Built with create() instead of show(), so the show listener can be attached before the
        // dialog appears.
        final AlertDialog dialog = new AlertDialog.Builder(getView().getContext())
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("Record", null) //Overridden below to get around auto-dismiss
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPromise.complete(InputOrControlResponse.<AudioInputResponse>createControlResponse(
                                ControlRequest.create(ControlRequestType.CancelAuthenticator)));
                    }
                })
                .create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only after the dialog is shown, which is why the
                // touch handling is installed inside onShow.
                Button recordButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                //null out click listener and set a different kind which allows for holding the button.
                recordButton.setOnClickListener(null);
                recordButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true consumes the touch, so no click is ever generated.
                        // Pressing starts sampling; releasing, or the system cancelling the
                        // press, ends it.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mAudioController.startSampling();
                                return true;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // On release the dialog closes before sampling ends; the recording
                                // then arrives through onResponseCollected or
                                // onResponseCollectionError.
                                dialog.dismiss();
                                mAudioController.endSampling();
                                return true;
                            default:
                        }
                        return false;
                    }
                });
            }
        });

        dialog.show();
    }

    private void showErrorDialog(String message) {
        // While the flag is set, further errors are dropped until promiseInput clears it.
        if (mHasError) {
            //only handle the first error.
            return;
        } else {
            mHasError = true;
        }
        // This dialog has only Cancel, so after a recording error the user's only choice here is
        // to cancel the authenticator.
        new AlertDialog.Builder(getView().getContext())
                .setCancelable(false)
                .setTitle("Invalid voice record")
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPromise.complete(InputOrControlResponse.<AudioInputResponse>createControlResponse(
                                ControlRequest.create(ControlRequestType.CancelAuthenticator)));
                    }
                })
                .show();
    }
}
