package com.ts.mobile.sdk;

/**
 * Describes a voice acquisition step.
 */
public interface AudioAcquisitionStepDescription extends MultiInputStepDescription {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "AudioAcquisitionStepDescription";

    // region Members

    /**
     * The passphrase the user is asked to say.
     */
    String getPassphraseText();

    // endregion
}
