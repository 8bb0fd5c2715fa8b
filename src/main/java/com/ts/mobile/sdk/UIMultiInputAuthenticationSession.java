package com.ts.mobile.sdk;

/**
 * An authenticator session that collects its input over several steps.
 *
 * @param <InputType> The input the session collects.
 * @param <StepDescription> The description of a step.
 */
public interface UIMultiInputAuthenticationSession<InputType extends InputResponseType, StepDescription> extends UIAuthenticatorSession<InputType> {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIMultiInputAuthenticationSession";

    void setInputStep(Integer totalNumberOfSteps, Integer currentStepNumber, StepDescription stepDescription);
}
