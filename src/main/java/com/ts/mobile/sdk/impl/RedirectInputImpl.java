/*
 * Wraps the user's redirect response in a RedirectInput through one static factory, which sets
 * only that response and stores it unchecked.
 */
package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.RedirectInput;
import com.ts.mobile.sdk.RedirectResponseType;

/**
 * Concrete {@link RedirectInput}.
 */
public class RedirectInputImpl extends RedirectInput {
    public static RedirectInput createImpl(RedirectResponseType redirectResponse) {
        RedirectInputImpl result = new RedirectInputImpl();
        result.setRedirectResponse(redirectResponse);
        return result;
    }
}
