package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.RedirectInputImpl;

/**
 * The InputRedirect class represents a redirect response.
 * Initially available as {@link RedirectInputImpl}
 */
public abstract class RedirectInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "RedirectInput";

    // region Members

    /**
     * The redirect response.
     * Use one of the redirect responses from the {@code RedirectResponseType} enumeration.
     */
    private RedirectResponseType mRedirectResponse;

    /**
     * The redirect response.
     * Use one of the redirect responses from the {@code RedirectResponseType} enumeration.
     *
     * @return The class constant value.
     */
    public RedirectResponseType getRedirectResponse() {
        return mRedirectResponse;
    }

    /**
     * The redirect response.
     * Use one of the redirect responses from the {@code RedirectResponseType} enumeration.
     *
     * @param redirectResponse Property value to set.
     */
    public void setRedirectResponse(RedirectResponseType redirectResponse) {
        // Stored without validation; null is accepted.
        mRedirectResponse = redirectResponse;
    }

    // endregion

    // region Static methods

    /**
     * Create a {@code RedirectInput} object from a {@code RedirectResponseType} object.
     * Must be implemented by derived class.
     *
     * @param redirectResponseType The {@code RedirectResponseType}.
     * @return An instance of {@code RedirectInput}.
     */
    public static RedirectInput create(RedirectResponseType redirectResponseType) {
        // The factory is the public way to build an instance; this class is abstract and
        // construction is delegated to RedirectInputImpl.
        return RedirectInputImpl.createImpl(redirectResponseType);
    }

    // endregion
}
