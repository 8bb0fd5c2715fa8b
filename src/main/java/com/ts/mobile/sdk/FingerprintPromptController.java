package com.ts.mobile.sdk;

/**
 * Controls the prompt shown while a fingerprint is read.
 */
public interface FingerprintPromptController {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "FingerprintPromptController";

    // region Methods

    void show();

    void hide();

    void setTitle(String title);

    void setPrompt(String prompt, Boolean isError);

    void setListener(FingerprintPromptControllerListener listener);

    Boolean shouldReportOsLockAsSpecificError();

    // endregion
}
