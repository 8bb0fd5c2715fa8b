package com.ts.mobile.sdk.impl;

import com.ts.mobile.sdk.TicketWaitInput;
import com.ts.mobile.sdk.TicketWaitInputPollRequest;

/**
 * Concrete {@link TicketWaitInput}. The only input is a poll request, so it is a
 * {@link TicketWaitInputPollRequest}, the type the script core sees.
 */
public class TicketWaitInputImpl extends TicketWaitInputPollRequest {
    public static TicketWaitInput createPollRequestImpl() {
        return new TicketWaitInputImpl();
    }
}
