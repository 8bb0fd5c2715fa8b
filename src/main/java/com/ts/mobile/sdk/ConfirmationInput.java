package com.ts.mobile.sdk;

import com.ts.mobile.sdk.impl.ConfirmationInputImpl;

/**
 * The {@link ConfirmationInput} class represents confirmation of user input.<br> Initially available as {@link ConfirmationInputImpl}
 */

public abstract class ConfirmationInput {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "ConfirmationInput";

    // region Members


    /**
     * Defines user choice.
     */
    private Integer mUserChoice;

    /**
     * Defines user choice.
     *
     * @return Value of the index of the selected choice.
     */
    public Integer getUserChoice() {
        return mUserChoice;
    }

    /**
     * Defines user choice.
     *
     * @param userChoice Property value to set.
     */
    public void setUserChoice(Integer userChoice) {
        // The choice is an index into the offered options. It is not range-checked here, and it
        // may be null.
        mUserChoice = userChoice;
    }

    // endregion

    // region Static methods

    /**
     * Create confirmation input for the user choice.
     * Must be implemented by derived class.
     *
     * @param userChoice The index of the choice selected by the user.
     * @return An instance of {@code ConfirmationInput}.
     */
    public static ConfirmationInput create(Integer userChoice) {
        // Construction is delegated to ConfirmationInputImpl, which receives the index unchanged.
        return ConfirmationInputImpl.createImpl(userChoice);
    }

    // endregion
}
