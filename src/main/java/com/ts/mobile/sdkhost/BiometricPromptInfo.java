/*
 * Holds the five display strings for a biometric prompt: title, subtitle, prompt text,
 * fallback-button label and cancel-button label. Each has a plain getter and setter with no
 * checks, so any field may be null until it is set. The class is abstract, so only a subclass can
 * be instantiated.
 */
package com.ts.mobile.sdkhost;

public abstract class BiometricPromptInfo {
    /**
     * Public static and not final: one class-level value, equal to the simple class name, that
     * every subclass shares.
     */
    public static String __tarsusInterfaceName = "BiometricPromptInfo";
    private String mLocalizedTitle;
    private String mLocalizedSubtitle;
    private String mLocalizedPrompt;
    private String mFallbackButtonTitle;
    private String mCancelButtonTitle;

    public String getLocalizedTitle() {
        return this.mLocalizedTitle;
    }

    public void setLocalizedTitle(String _value) {
        this.mLocalizedTitle = _value;
    }

    public String getLocalizedSubtitle() {
        return this.mLocalizedSubtitle;
    }

    public void setLocalizedSubtitle(String _value) {
        this.mLocalizedSubtitle = _value;
    }

    public String getLocalizedPrompt() {
        return this.mLocalizedPrompt;
    }

    public void setLocalizedPrompt(String _value) {
        this.mLocalizedPrompt = _value;
    }

    public String getFallbackButtonTitle() {
        return this.mFallbackButtonTitle;
    }

    public void setFallbackButtonTitle(String _value) {
        this.mFallbackButtonTitle = _value;
    }

    public String getCancelButtonTitle() {
        return this.mCancelButtonTitle;
    }

    public void setCancelButtonTitle(String _value) {
        this.mCancelButtonTitle = _value;
    }


}
