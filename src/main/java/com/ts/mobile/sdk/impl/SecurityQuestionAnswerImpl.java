/*
 * Holds the text of one answer to a security question; the factory stores the given text on a
 * fresh instance and returns it as the public type.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.SecurityQuestionAnswer;

/**
 * Concrete {@link SecurityQuestionAnswer}.
 */
public class SecurityQuestionAnswerImpl extends SecurityQuestionAnswer {
    public static SecurityQuestionAnswer createWithTextImpl(String answerText) {
        SecurityQuestionAnswerImpl result = new SecurityQuestionAnswerImpl();
        result.setAnswerText(answerText);
        return result;
    }
}
