/*
 * Runs a TOTP authentication through dialogs: choosing a target device and typing a code. Each
 * choice completes the promise from promiseInput with a target selection, a code submission or a
 * CancelAuthenticator request. setChallenge keeps the challenge that showInput shows as text.
 * setAvailableTargets stores a list and opens the chooser, and setTargetDevices opens the code
 * dialog. The stored list is shared by the chooser and the code dialog's "Change target" button,
 * and every dialog built by getDialogBuilder has a Cancel button that completes with a cancel
 * request.
 */
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.TargetBasedAuthenticatorInput;
import com.ts.mobile.sdk.TotpChallenge;
import com.ts.mobile.sdk.TotpChallengeFormatQr;
import com.ts.mobile.sdk.TotpInput;
import com.ts.mobile.sdk.TotpInputCodeSubmission;
import com.ts.mobile.sdk.TotpTarget;
import com.ts.mobile.sdk.UIAuthenticatorSessionTotp;
import com.ts.mobile.sdk.util.PromiseFuture;

import java.util.List;

public class TotpAuthenticatorSession extends ATextualAuthenticatorSession<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>
        implements UIAuthenticatorSessionTotp
{

    private static final String TAG = TotpAuthenticatorSession.class.getCanonicalName();
    private PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>, Void> promise;
    /**
     * Keeps the last non-null challenge; a null argument to setChallenge leaves the previous one
     * in place.
     */
    private TotpChallenge challenge;
    private TotpTarget target;
    /**
     * setAvailableTargets always replaces this list, while setTargetDevices fills it only when it
     * is still null.
     */
    private List<TotpTarget> targets;

    public TotpAuthenticatorSession(final ViewGroup view)
    {
        super(view);
    }

    @Override
    public void setChallenge(TotpChallenge challenge)
    {
        if (challenge == null) {
            Log.e(TAG, "setChallenge() are null");
        } else {
            Log.e(TAG, "setChallenge() " + challenge.toString());
            this.challenge = challenge;
        }
    }

    @Override
    public PromiseFuture<InputOrControlResponse<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>, Void> promiseInput()
    {
        promise = new PromiseFuture<>();
        return promise;
    }

    @Override
    public void endSession()
    {
        super.endSession();
        // Runs after the base class has ended the session, then shows a short toast on the view's
        // context.
        Toast.makeText(mView.getContext(), "Session finished", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "TOTP finished");
    }

    @Override
    public void setTargetDevices(List<TotpTarget> targets)
    {
        // A non-empty list opens the code input, and is kept for "Change target" when no available
        // targets were given. A null or empty list just logs, showing no dialog and leaving the
        // promise open.
        if (targets == null || targets.isEmpty()) {
            Log.e(TAG, "setTargetDevices() targets are null");
        } else {
            if (this.targets == null) {
                this.targets = targets;
            }
            showInput();
        }
    }

    @Override
    public void setAvailableTargets(List<TotpTarget> targets)
    {
        // Null and empty lists both only log and show a toast; no dialog opens and the promise is
        // not completed here.
        if (targets == null) {
            Log.e(TAG, "setAvailableTargets() targets are null");
            Toast.makeText(mView.getContext(), "No devices", Toast.LENGTH_SHORT).show();
        } else if (targets.isEmpty()) {
            Log.e(TAG, "setAvailableTargets() targets are empty");
            Toast.makeText(mView.getContext(), "No devices", Toast.LENGTH_SHORT).show();
        } else {
            this.targets = targets;
            showTargets();
        }
    }

    protected void showTargets()
    {
        // Needs a non-null, non-empty targets list. Names are built in list order, so the clicked
        // index which maps back to the same target in the listener.
        String[] targetNames = new String[targets.size()];
        for (int i = 0; i < targets.size(); i++) {
            targetNames[i] = targets.get(i).getDescription();
        }
        setDialog(getDialogBuilder("Available Targets")
                .setItems(targetNames, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The chosen target is kept in the field, and the response asks for a
                        // target selection rather than sending a code.
                        target = targets.get(which);
                        promise.complete(InputOrControlResponse.<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>createInputResponse(
                                TargetBasedAuthenticatorInput.<TotpInput, TotpTarget>createTargetSelectionRequest(target)));
                        dialog.dismiss();
                    }
                }).show());
    }

    protected void showInput()
    {
        LinearLayout layout = new LinearLayout(mView.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // The challenge is shown as text only when one is set and its format is not QR; otherwise
        // only the code field appears.
        if (challenge != null && !(challenge.getFormat() instanceof TotpChallengeFormatQr)) {
            TextView tvChallenge = new TextView(mView.getContext());
            tvChallenge.setText("Challenge: " + challenge.getValue());
            layout.addView(tvChallenge);
        }
        final EditText etCode = new EditText(mView.getContext());
        etCode.setHint("Your code");
        layout.addView(etCode);

        setDialog(getDialogBuilder("Set code")
                .setView(layout)
                .setPositiveButton("Send", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The text is submitted exactly as typed, with no check, so an empty code
                        // is sent too.
                        String code = etCode.getText().toString();
                        promise.complete(InputOrControlResponse.<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>createInputResponse(
                                TargetBasedAuthenticatorInput.<TotpInput, TotpTarget>createAuthenticatorInput(TotpInputCodeSubmission.createTotpCodeSubmission(code))));
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("Change target", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Reuses the list stored by setAvailableTargets, or else by
                        // setTargetDevices; a selection there completes the current promise.
                        showTargets();
                    }
                })
                .show());
    }

    /**
     * Every dialog gets the title, a Cancel button that sends the cancel request, and
     * setCancelable(false), so Back cannot close it without the user choosing a response.
     */
    protected AlertDialog.Builder getDialogBuilder(String title)
    {
        return new AlertDialog.Builder(getView().getContext())
                .setTitle(title)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        cancel();
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
    }

    /**
     * Completes the current promise with a CancelAuthenticator control request; it relies on
     * promiseInput having created that promise.
     */
    private void cancel()
    {
        promise.complete(InputOrControlResponse.<TargetBasedAuthenticatorInput<TotpInput, TotpTarget>>createControlResponse(
                ControlRequest.create(ControlRequestType.CancelAuthenticator)));
    }
}
