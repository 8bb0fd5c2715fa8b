package com.ts.mobile.sdk;

/**
 * Receives the user's cancellation of a fingerprint prompt.
 */
public interface FingerprintPromptControllerListener {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "FingerprintPromptControllerListener";

    void onCancel();
}
