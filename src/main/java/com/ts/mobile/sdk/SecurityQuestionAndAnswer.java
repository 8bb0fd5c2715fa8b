package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.SecurityQuestionAndAnswerImpl;

/**
 * Represents a user's answer to a particular security question
 */

public abstract class SecurityQuestionAndAnswer {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "SecurityQuestionAndAnswer";

    // region Members

    /**
     * The security question for which an answer is being provided.
     */
    private SecurityQuestion mQuestion;

    /**
     * The security question for which an answer is being provided.
     *
     * @return  The {@code SecurityQuestion}.
     */
    public SecurityQuestion getQuestion() {
        return mQuestion;
    }

    /**
     * The security question for which an answer is being provided.
     *
     * @param question Property value to set.
     */
    protected void setQuestion(SecurityQuestion question) {
        // Protected, so only subclasses and classes in this package can change the question; other
        // callers use createAnswerToQuestion.
        mQuestion = question;
    }

    /**
     * The answer to the question.
     */
    private SecurityQuestionAnswer mAnswer;

    /**
     * The answer to the question.
     *
     * @return  The {@code SecurityQuestionAnswer}.
     */
    public SecurityQuestionAnswer getAnswer() {
        return mAnswer;
    }

    /**
     * The answer to the question.
     *
     * @param answer Property value to set.
     */
    protected void setAnswer(SecurityQuestionAnswer answer) {
        // Protected for the same reason as setQuestion, so the pair is fixed once built.
        mAnswer = answer;
    }

    // endregion

    // region Static methods

    /**
     * Create a question/answer pair from the provided {@code SecurityQuestion} and {@code SecurityQuestionAnswer}.
     * Implementation must be provided by derived class.
     *
     * @param question The {@code SecurityQuestion} that was answered.
     * @param answer The {@code SecurityQuestionAnswer}.
     * @return The provided question and answer.
     */
    public static SecurityQuestionAndAnswer createAnswerToQuestion(SecurityQuestion question, SecurityQuestionAnswer answer) {
        // Construction is delegated to SecurityQuestionAndAnswerImpl; neither argument is checked
        // here.
        return SecurityQuestionAndAnswerImpl.createAnswerToQuestionImpl(question, answer);
    }


// endregion
}
