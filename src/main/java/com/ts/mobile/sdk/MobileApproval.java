package com.ts.mobile.sdk;

import java.util.Calendar;

/**
 * Device initiated approval request.
 * <p>
 * Provides the platform-specific values associated with an approval.
 */
public interface MobileApproval {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "MobileApproval";

    // region Members

    /**
     * The source associated with an approval.
     * <p>
     * usage Use {@link #getSource()} to get the source associated with an approval.
     *
     * @return A text to be presented as a source of the approval.
     */
    String getSource();

    /**
     * Provides additional details of a request.
     * <p>
     * usage Use {@link #getDetails()} to get additional details of a request.
     *
     * @return A text to be presented as the details of the approval.
     */
    String getDetails();

    /**
     * Title of the request.
     * <p>
     * usage Use {@link #getTitle()} to get the title of the request.
     *
     * @return A text to be presented as a title of the approval.
     */
    String getTitle();

    /**
     * The current status of this approval request.
     * <p>
     * usage Use {@link #getStatus()} to check the current status of the Approval.
     *
     * @return The value of the status property.
     */
    MobileApprovalStatus getStatus();

    /**
     * Indicates if an approval request is already expired or not.
     * <p>
     * usage Use {@link #isExpired()} to check if the Approval has expired.
     *
     * @return {@code true} if the approval is expired, {@code false} if not.
     */
    Boolean isExpired();

    /**
     * Returns the date/time of the approval expiration.
     * <p>
     * usage Use {@link #getExpiresAt()} to get the time at which the approval expires.
     *
     * @return The date/time at which the approval expires.
     */
    Calendar getExpiresAt();


    /**
     * The Value representing the date and time at which the approval was created.
     * <p>
     * usage Use {@link #getCreationTime()} to get the time and date that the Approval was created.
     *
     * @return The time and date that the Approval was created.
     */
    Calendar getCreationTime();

    /**
     * The Value representing the time and date at which an approval finished.
     * <p>
     * usage Use {@link #getFinishTime()} to get the time and date that the Approval was finished.
     *
     * @return The time and date that the Approval was finished.
     */
    Calendar getFinishTime();

    /**
     * This approval's request identifier.
     * usage Use {@link #getApprovalId()} to get the ID associated with this MobileApproval.
     *
     * @return The approval's request identifier.
     */
    String getApprovalId();

    // endregion
}
