package com.ts.mobile.sdk;

import com.ts.mobile.sdk.util.PromiseFuture;

/**
 * A session that shows a ticket and waits until it is used elsewhere.
 */
public interface UITicketWaitSession {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UITicketWaitSession";

    // region Methods

    void startSession(TicketId ticketId);

    PromiseFuture<InputOrControlResponse<TicketWaitInput>, Void> promiseInput();

    void endSession();

    // endregion
}
