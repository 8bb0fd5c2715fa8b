package com.ts.mobile.sdk;

import java.util.List;

/**
 * Describes a security questions step.
 */
public interface SecurityQuestionStepDescription extends MultiInputStepDescription {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "SecurityQuestionStepDescription";

    // region Members

    /**
     * The questions offered.
     */
    List<SecurityQuestion> getSecurityQuestions();

    /**
     * How many questions must be answered.
     */
    Integer getMinAnswersNeeded();

    // endregion
}
