package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.SecurityQuestionAnswerImpl;

/**
 * The user's answer to a security question.
 * Initially available as {@link com.ts.mobile.sdk.impl.SecurityQuestionAnswerImpl}.
 */
public abstract class SecurityQuestionAnswer {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "SecurityQuestionAnswer";

    // region Members

    /**
     * The answer text.
     */
    private String mAnswerText;

    /**
     * The answer text.
     *
     * @return The answerText value.
     */
    public String getAnswerText() {
        return mAnswerText;
    }

    /**
     * The answer text.
     *
     * @param answerText Property value to set.
     */
    public void setAnswerText(String answerText) {
        mAnswerText = answerText;
    }

    // endregion

    // region Static methods

    /**
     * Creates an answer with the given text.
     */
    public static SecurityQuestionAnswer createWithText(String answerText) {
        return SecurityQuestionAnswerImpl.createWithTextImpl(answerText);
    }

    // endregion
}
