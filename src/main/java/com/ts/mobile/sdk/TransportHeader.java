package com.ts.mobile.sdk;

/**
 * A header of a transport request or response.
 */
public abstract class TransportHeader {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "TransportHeader";

    // region Members

    private String mName;

    private String mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    // endregion
}
