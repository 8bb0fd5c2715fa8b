/*
 * Builds the response to a security-question input step from a list of question and answer pairs;
 * the factory passes the given list straight to setAnswers on a new instance, with no filtering or
 * checks.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.SecurityQuestionAnswersInputResponse;
import com.ts.mobile.sdk.SecurityQuestionAndAnswer;

import java.util.List;

/**
 * Concrete {@link SecurityQuestionAnswersInputResponse}.
 */
public class SecurityQuestionAnswersInputResponseImpl extends SecurityQuestionAnswersInputResponse {
    public static SecurityQuestionAnswersInputResponse createSecurityQuestionAnswersInputResponseImpl(List<SecurityQuestionAndAnswer> answers) {
        SecurityQuestionAnswersInputResponseImpl result = new SecurityQuestionAnswersInputResponseImpl();
        result.setAnswers(answers);
        return result;
    }
}
