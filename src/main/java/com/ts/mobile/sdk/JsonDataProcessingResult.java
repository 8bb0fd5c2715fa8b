package com.ts.mobile.sdk;

/**
 * The application's answer to JSON data it was asked to process.
 */
public abstract class JsonDataProcessingResult {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "JsonDataProcessingResult";

    // region Members

    /**
     * Whether the flow continues after the data was processed.
     */
    private Boolean mContinueProcessing;

    /**
     * Whether the flow continues after the data was processed.
     *
     * @return The continueProcessing value.
     */
    public Boolean getContinueProcessing() {
        return mContinueProcessing;
    }

    /**
     * Whether the flow continues after the data was processed.
     *
     * @param continueProcessing Property value to set.
     */
    public void setContinueProcessing(Boolean continueProcessing) {
        mContinueProcessing = continueProcessing;
    }

    // endregion
}
