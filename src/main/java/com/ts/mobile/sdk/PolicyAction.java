package com.ts.mobile.sdk;

/**
 * Provides common fields from a given Policy Action that are meant to be handled differently depending on the UI Context.
 */
public interface PolicyAction {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "PolicyAction";

    // region Members

    /**
     * The user interfacing context in which the implemented action can be used.
     * <p>
     * usage Use {@link #getUiContext()} to get the UI Context.
     *
     * @return The uiContext value.
     */
    UIContext getUiContext();

    /**
     * Some actions do not have an explicit representation in the standard UI and the
     * alternate label should be used instead, if provided.
     * <p>
     * usage Use {@link #getAltLabel()} to get the alt label (usually for non-standard UIs).
     * @return The altLabel value.
     */
    String getAltLabel();

    /**
     * Used to describe the necessary user interaction.
     * <p>
     * usage Use {@link #getActionType()} to get the action type.
     * @return The string value.
     */
    String getActionType();

    /**
     * Whether the action is a pseudo-action.
     * <p>
     * usage Use {@link #getIsPseudoAction()} to find out whether the action is a pseudo-action.
     * @return The pseudo-action boolean value.
     */
    Boolean getIsPseudoAction();

// endregion
}
