/*
 * Read-only style values for a UI element: an image URL, whether input is masked, font name, size
 * and boldness, and tint, line and background colors as TSColor.
 */
package com.ts.mobile.sdk;

public interface UIStyle
{
    public final static String __tarsusInterfaceName = "UIStyle";

    //------------------------------------------------------------------------
    //-- UIStyle
    //------------------------------------------------------------------------

    String getImageUrl();
    Boolean getMaskInput();
    String getFontName();
    Integer getFontSize();
    Boolean getFontBold();
    TSColor getTintColor();
    TSColor getLineColor();
    TSColor getBackgroundColor();
}
