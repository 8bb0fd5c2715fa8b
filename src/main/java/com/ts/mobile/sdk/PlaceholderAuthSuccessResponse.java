package com.ts.mobile.sdk;

/**
 * Reports the success of a placeholder authenticator.
 */
public abstract class PlaceholderAuthSuccessResponse extends PlaceholderInputResponse {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PlaceholderAuthSuccessResponse";

    // region Members

    /**
     * The token that proves the authentication.
     */
    private String mPlaceholderToken;

    /**
     * The token that proves the authentication.
     *
     * @return The placeholderToken value.
     */
    public String getPlaceholderToken() {
        return mPlaceholderToken;
    }

    /**
     * The token that proves the authentication.
     *
     * @param placeholderToken Property value to set.
     */
    public void setPlaceholderToken(String placeholderToken) {
        mPlaceholderToken = placeholderToken;
    }

    // endregion
}
