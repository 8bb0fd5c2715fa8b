/*
 * Pairs a security question with the user's answer: the static factory makes a fresh instance and
 * sets both the question and the answer on it before returning it as the public type.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.SecurityQuestion;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;
import com.ts.mobile.sdk.SecurityQuestionAnswer;

/**
 * Concrete {@link SecurityQuestionAndAnswer}.
 */
public class SecurityQuestionAndAnswerImpl extends SecurityQuestionAndAnswer {
    public static SecurityQuestionAndAnswer createAnswerToQuestionImpl(SecurityQuestion question, SecurityQuestionAnswer answer) {
        SecurityQuestionAndAnswerImpl result = new SecurityQuestionAndAnswerImpl();
        result.setQuestion(question);
        result.setAnswer(answer);
        return result;
    }
}
