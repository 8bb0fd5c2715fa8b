package com.ts.mobile.sdk;

/**
 * Device biometrics authenticator input: the texts of the system biometric prompt.
 */
public abstract class DeviceBiometricsInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "DeviceBiometricsInput";

    // region Members

    /**
     * Text shown in the biometric prompt.
     */
    private String mPrompt;

    /**
     * Text shown in the biometric prompt.
     *
     * @return The prompt value.
     */
    public String getPrompt() {
        return mPrompt;
    }

    /**
     * Text shown in the biometric prompt.
     *
     * @param prompt Property value to set.
     */
    public void setPrompt(String prompt) {
        mPrompt = prompt;
    }

    /**
     * Title of the biometric prompt.
     */
    private String mTitle;

    /**
     * Title of the biometric prompt.
     *
     * @return The title value.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Title of the biometric prompt.
     *
     * @param title Property value to set.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Subtitle of the biometric prompt.
     */
    private String mSubtitle;

    /**
     * Subtitle of the biometric prompt.
     *
     * @return The subtitle value.
     */
    public String getSubtitle() {
        return mSubtitle;
    }

    /**
     * Subtitle of the biometric prompt.
     *
     * @param subtitle Property value to set.
     */
    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    /**
     * Title of the cancel button.
     */
    private String mCancelButtonTitle;

    /**
     * Title of the cancel button.
     *
     * @return The cancelButtonTitle value.
     */
    public String getCancelButtonTitle() {
        return mCancelButtonTitle;
    }

    /**
     * Title of the cancel button.
     *
     * @param cancelButtonTitle Property value to set.
     */
    public void setCancelButtonTitle(String cancelButtonTitle) {
        mCancelButtonTitle = cancelButtonTitle;
    }

    // endregion
}
