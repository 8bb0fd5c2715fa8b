/*
 * Collects answers to a step's security questions in a multiline text dialog. It resolves the
 * promise with the answered question and answer pairs, or with a CancelAuthenticator control
 * request. promiseInput must run before the user can press a dialog button, because both dialog
 * callbacks complete the promise field it creates. setInputStep stores the step description, which
 * the position hooks use to map each input field to the question at that index. The tag set by
 * getInputTag lets handleTextChanges track which questions hold text, so the positive button turns
 * on only once the step's minimum answer count is reached.
 */
package com.ts.mobile.sdk.util.defaults.authsessions;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ts.mobile.sdk.AuthenticatorType;
import com.ts.mobile.sdk.ControlRequest;
import com.ts.mobile.sdk.ControlRequestType;
import com.ts.mobile.sdk.InputOrControlResponse;
import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswersInputResponse;
import com.ts.mobile.sdk.SecurityQuestionInputResponse;
import com.ts.mobile.sdk.SecurityQuestionStepDescription;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.sdk.R;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Security Question Authenticator session.
 */
public class SecurityQuestionsAuthenticatorSession extends AMultilineTextualMultiInputAuthenticationSessionBase<SecurityQuestionInputResponse, SecurityQuestionStepDescription> {

    private PromiseFuture<InputOrControlResponse<SecurityQuestionInputResponse>, Void> mPromise;
    private SecurityQuestionStepDescription mStepDescription;
    private AlertDialog mDialog;
    /**
     * Holds the questions whose field currently has text; being a set, typing again in an answered
     * field does not raise the count.
     */
    private HashSet<SecurityQuestion> mAnsweredQuestions;

    public SecurityQuestionsAuthenticatorSession(final ViewGroup view) {
        super(view);
    }

    /**
     * Shows the answer dialog for the input step.
     *
     * @param totalNumberOfSteps   total number of steps
     * @param currentStepNumber    current Step number
     * @param stepDescription step description
     */
    @Override
    public void setInputStep(final Integer totalNumberOfSteps, final Integer currentStepNumber, SecurityQuestionStepDescription stepDescription) {
        mStepDescription = stepDescription;
        // A fresh set for each step, so answers typed in an earlier step never count toward this
        // step's minimum.
        mAnsweredQuestions = new HashSet<>();
        mDialog = getInputForTextualAuthenticatorBuilder(AuthenticatorType.Questions, mStepDescription.getSecurityQuestions().size(), new AMultilineTextualAuthenticatorSession.OnMultilineInputTextListener() {
            @Override
            public void onSecretSubmitted(final String[] inputData) {
                ArrayList<SecurityQuestionAndAnswer> answerList = prepareQuestionAndAnswerList(inputData);

                mPromise.complete(InputOrControlResponse.<SecurityQuestionInputResponse>createInputResponse(SecurityQuestionAnswersInputResponse.createSecurityQuestionAnswersInputResponse(answerList)));
            }

            @Override
            public void onCancelSelected() {
                mPromise.complete(InputOrControlResponse.<SecurityQuestionInputResponse>createControlResponse(ControlRequest.create(ControlRequestType.CancelAuthenticator)));
            }
        }).setCancelable(false).show();

        // The submit button starts disabled and is switched on only by handleTextChanges once
        // enough fields hold text.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * promiseInput() method.
     *
     * @return Return promise object with result of user input ("answers" of security questions, or control request cancel).
     */
    @Override
    public PromiseFuture<InputOrControlResponse<SecurityQuestionInputResponse>, Void> promiseInput() {
        mPromise = new PromiseFuture<>();
        return mPromise;
    }

    @Override
    protected String getInputHint(AuthenticatorType authenticatorType, int position) {
        return getView().getResources().getString(R.string.ts_authenticator_security_questions_answer_here);
    }

    @Override
    protected String getInputTitle(AuthenticatorType authenticatorType, int positionInInput) {
        // positionInInput indexes straight into the question list, so it must be below the number
        // of questions, or get throws.
        return mStepDescription.getSecurityQuestions().get(positionInInput).getSecurityQuestionText();
    }

    @Override
    protected String getSubtitle() {
        String subtitle = "";
        // With one question the subtitle stays empty; with three questions and a minimum of 2, the
        // resource string is formatted with 2 and 3.
        if (mStepDescription.getSecurityQuestions().size() > 1) {
            subtitle = getView().getResources().getString(R.string.ts_authenticator_security_questions_answer, mStepDescription.getMinAnswersNeeded(), mStepDescription.getSecurityQuestions().size());
        }
        return subtitle;
    }

    @Override
    protected void handleTextChanges(final Editable text, EditText captureEditText) {
        String answerText = text.toString();
        Object tag = captureEditText.getTag();

        // Only fields whose tag is a SecurityQuestion, as set through getInputTag, affect the
        // count; other fields are ignored.
        if (tag != null && tag instanceof SecurityQuestion) {
            // With a minimum of 2, typing into two fields makes the size 2 and enables submit, and
            // clearing one drops it to 1 and disables it. Text made only of spaces still counts,
            // since only the exact empty string is checked.
            if (!"".equals(answerText)) {
                mAnsweredQuestions.add((SecurityQuestion) tag);
                if (mAnsweredQuestions.size() >= mStepDescription.getMinAnswersNeeded()) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            } else {
                mAnsweredQuestions.remove(tag);
                if (mAnsweredQuestions.size() < mStepDescription.getMinAnswersNeeded()) {
                    mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        }
    }

    /**
     * Pairs each non-empty answer with the question at the same index, so inputData must follow
     * the question order. For inputs "a", "" and "c", only questions 0 and 2 get answers.
     * TextUtils.isEmpty skips both null and "".
     */
    private ArrayList<SecurityQuestionAndAnswer> prepareQuestionAndAnswerList(String[] inputData) {
        ArrayList<SecurityQuestionAndAnswer> answerList = new ArrayList<>();

        for (int i = 0; i < inputData.length; i++) {
            String input = inputData[i];
            if (!TextUtils.isEmpty(input)) {
                SecurityQuestionAnswer answer = SecurityQuestionAnswer.createWithText(input);

                SecurityQuestion question = mStepDescription.getSecurityQuestions().get(i);
                answerList.add(SecurityQuestionAndAnswer.createAnswerToQuestion(question, answer));
            }
        }
        return answerList;
    }

    @Override
    protected Object getInputTag(int position) {
        return mStepDescription.getSecurityQuestions().get(position);
    }
}
