package com.ts.mobile.sdk;

/**
 * Describes one step of a multi-input authentication session.
 */
public interface MultiInputStepDescription {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "MultiInputStepDescription";

    // region Members

    /**
     * Identifies the step.
     */
    String getStepTag();

    // endregion
}
