package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.TicketWaitInputImpl;

/**
 * Encapsulated response into the ticket wait request.
 * Initially available as {@link TicketWaitInputImpl}.
 */

public abstract class TicketWaitInput extends InputResponseType {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TicketWaitInput";

    // region Static methods

    /**
     * Set up a Ticket wait response for server.
     *
     * @return Ticket wait poll request response.
     */
    public static TicketWaitInput createPollRequest() {
        // Takes no arguments: the result only asks the server to poll the ticket again.
        return TicketWaitInputImpl.createPollRequestImpl();
    }

// endregion
}
