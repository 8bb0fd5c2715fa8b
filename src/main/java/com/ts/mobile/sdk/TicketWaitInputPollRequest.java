package com.ts.mobile.sdk;

/**
 * Poll request response into the ticket wait request.
 */

public abstract class TicketWaitInputPollRequest extends TicketWaitInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TicketWaitInputPollRequest";
}
