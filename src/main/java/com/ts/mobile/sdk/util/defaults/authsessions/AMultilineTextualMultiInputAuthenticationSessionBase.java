/*
 * Builds the dialog that answers one step of a multi-step session with a column of text fields,
 * one per line. For each line index it asks the subclass hooks for a title, hint and tag, and
 * routes every edit of a field to handleTextChanges together with that field. The dialog's title
 * comes from the description stored by startSession, and its buttons pass the caller's listener
 * either the fields' texts in line order or a cancel. The builder is returned unshown, so the
 * caller decides when to create and show it.
 */
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.InputResponseType;

/**
 * Multi-step session whose steps are answered in a dialog of text fields, one per line. The hooks
 * give each line its title, hint and tag, and see every change of its text.
 */
public abstract class AMultilineTextualMultiInputAuthenticationSessionBase<R extends InputResponseType, S> extends AMultiInputAuthenticationSessionBase<R, S>
{
    public AMultilineTextualMultiInputAuthenticationSessionBase(final ViewGroup view)
    {
        super(view);
    }

    protected abstract String getInputHint(AuthenticatorType authenticatorType, int position);

    protected abstract String getInputTitle(AuthenticatorType authenticatorType, int positionInInput);

    protected abstract String getSubtitle();

    /**
     * Called after every edit of any field, with that field's current text and the field itself,
     * so the subclass knows which line changed.
     */
    protected abstract void handleTextChanges(Editable text, EditText captureEditText);

    protected abstract Object getInputTag(int position);

    /**
     * Builds the dialog: the subtitle as message, then a title and a field per line. Submit hands
     * the listener the texts in line order; cancel reports a cancel.
     */
    protected AlertDialog.Builder getInputForTextualAuthenticatorBuilder(AuthenticatorType authenticatorType, int lineCount, final AMultilineTextualAuthenticatorSession.OnMultilineInputTextListener listener)
    {
        LinearLayout layout = new LinearLayout(getView().getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Kept so the submit handler can read every field when it is clicked; index i holds the
        // field of line i.
        final EditText[] fields = new EditText[lineCount];
        for (int i = 0; i < lineCount; i++) {
            TextView title = new TextView(getView().getContext());
            title.setText(getInputTitle(authenticatorType, i));
            layout.addView(title);

            // Declared final so the watcher below can pass this exact field to handleTextChanges.
            final EditText field = new EditText(getView().getContext());
            field.setHint(getInputHint(authenticatorType, i));
            field.setTag(getInputTag(i));
            field.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s)
                {
                    handleTextChanges(s, field);
                }
            });
            layout.addView(field);
            fields[i] = field;
        }

        String subtitle = getSubtitle();
        // The title is null when startSession has not run yet, and an empty subtitle also becomes
        // null, which leaves the message line out of the dialog.
        return new AlertDialog.Builder(getView().getContext())
                .setTitle(getDescription() == null ? null : getDescription().getName())
                .setMessage(TextUtils.isEmpty(subtitle) ? null : subtitle)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Texts are read when OK is pressed, not as typed; for example, with
                        // lineCount 2 and fields holding "a" and nothing, the listener gets ["a",
                        // ""], empty lines included.
                        String[] inputData = new String[fields.length];
                        for (int i = 0; i < fields.length; i++) {
                            inputData[i] = fields[i].getText().toString();
                        }
                        listener.onSecretSubmitted(inputData);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onCancelSelected();
                    }
                });
    }
}
