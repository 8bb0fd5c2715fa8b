package com.ts.mobile.sdk;

/**
 * Pattern authenticator input.
 */
public abstract class PatternInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PatternInput";

    // region Members

    /**
     * The drawn pattern, described as text.
     */
    private String mPatternDescription;

    /**
     * The drawn pattern, described as text.
     *
     * @return The patternDescription value.
     */
    public String getPatternDescription() {
        return mPatternDescription;
    }

    /**
     * The drawn pattern, described as text.
     *
     * @param patternDescription Property value to set.
     */
    public void setPatternDescription(String patternDescription) {
        mPatternDescription = patternDescription;
    }

    // endregion
}
