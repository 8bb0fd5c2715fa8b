package com.ts.mobile.sdk;

/**
 * A security question offered to the user.
 */
public interface SecurityQuestion {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "SecurityQuestion";

    // region Members

    /**
     * The text of the question.
     */
    String getSecurityQuestionText();

    // endregion
}
