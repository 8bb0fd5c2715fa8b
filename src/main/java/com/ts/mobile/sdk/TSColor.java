package com.ts.mobile.sdk;

/**
 * A color of a UI style.
 */
public interface TSColor {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TSColor";
}
