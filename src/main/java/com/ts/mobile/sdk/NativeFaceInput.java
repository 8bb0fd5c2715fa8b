package com.ts.mobile.sdk;

/**
 * Native face authenticator input: the texts of the biometric prompt.
 */
public abstract class NativeFaceInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "NativeFaceInput";

    // region Members

    /**
     * Text shown to the user while the biometric prompt is displayed.
     */
    private String mPrompt;

    /**
     * Text shown to the user while the biometric prompt is displayed.
     *
     * @return The prompt value.
     */
    public String getPrompt() {
        return mPrompt;
    }

    /**
     * Text shown to the user while the biometric prompt is displayed.
     *
     * @param prompt Property value to set.
     */
    public void setPrompt(String prompt) {
        mPrompt = prompt;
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

    /**
     * Title of the fallback button.
     */
    private String mFallbackButtonTitle;

    /**
     * Title of the fallback button.
     *
     * @return The fallbackButtonTitle value.
     */
    public String getFallbackButtonTitle() {
        return mFallbackButtonTitle;
    }

    /**
     * Title of the fallback button.
     *
     * @param fallbackButtonTitle Property value to set.
     */
    public void setFallbackButtonTitle(String fallbackButtonTitle) {
        mFallbackButtonTitle = fallbackButtonTitle;
    }

    /**
     * Control request sent when the fallback button is used.
     */
    private ControlRequestType mFallbackControlRequestType;

    /**
     * Control request sent when the fallback button is used.
     *
     * @return The fallbackControlRequestType value.
     */
    public ControlRequestType getFallbackControlRequestType() {
        return mFallbackControlRequestType;
    }

    /**
     * Control request sent when the fallback button is used.
     *
     * @param fallbackControlRequestType Property value to set.
     */
    public void setFallbackControlRequestType(ControlRequestType fallbackControlRequestType) {
        mFallbackControlRequestType = fallbackControlRequestType;
    }

    // endregion
}
