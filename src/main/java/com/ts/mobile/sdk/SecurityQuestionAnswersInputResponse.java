package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.SecurityQuestionAnswersInputResponseImpl;
import java.util.List;

/**
 * The answers given to security questions.
 * Initially available as {@link com.ts.mobile.sdk.impl.SecurityQuestionAnswersInputResponseImpl}.
 */
public abstract class SecurityQuestionAnswersInputResponse extends SecurityQuestionInputResponse {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "SecurityQuestionAnswersInputResponse";

    // region Members

    /**
     * The answered questions.
     */
    private List<SecurityQuestionAndAnswer> mAnswers;

    /**
     * The answered questions.
     *
     * @return The answers value.
     */
    public List<SecurityQuestionAndAnswer> getAnswers() {
        return mAnswers;
    }

    /**
     * The answered questions.
     *
     * @param answers Property value to set.
     */
    public void setAnswers(List<SecurityQuestionAndAnswer> answers) {
        mAnswers = answers;
    }

    // endregion

    // region Static methods

    /**
     * Creates the response for the given answers.
     */
    public static SecurityQuestionAnswersInputResponse createSecurityQuestionAnswersInputResponse(List<SecurityQuestionAndAnswer> answers) {
        return SecurityQuestionAnswersInputResponseImpl.createSecurityQuestionAnswersInputResponseImpl(answers);
    }

    // endregion
}
