package com.ts.mobile.sdk;

import java.util.List;

/**
 * Localized strings and styles for the user interface of an action.
 */
public interface UIContext {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "UIContext";

    // region Methods

    String getString(String resourceKey);

    String formatString(String resourceKey, List<String> params);

    UIStyle getStyle(List<String> classNames);

    // endregion
}
