package com.ts.mobile.sdk;

/**
 * Represents the value of the ticket ID intended to be used for an approval.
 */
public interface TicketId {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TicketId";

    // region Members

    /**
     * Ticket format used.
     * <p>
     * usage Use {@link #getFormat()} to get the format of the ticket within this TicketId instance.
     *
     * @return Ticket format.
     */
    TicketIdFormat getFormat();


    /**
     * The value of the ticket ID to be used.
     * <p>
     * usage Use {@link #getValue()} to get the value of the represented Ticket.
     *
     * @return The value of the represented TicketId.
     */
    String getValue();

// endregion
}
