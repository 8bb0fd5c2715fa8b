package com.ts.mobile.sdk.util.defaults.authsessions;

/**
 * Holds the listener of the multi-line textual inputs (one field per line).
 */
public abstract class AMultilineTextualAuthenticatorSession
{
    /**
     * Answers of a multi-line input: the lines in field order, or a cancel.
     */
    public interface OnMultilineInputTextListener
    {
        void onSecretSubmitted(String[] inputData);

        void onCancelSelected();
    }
}
