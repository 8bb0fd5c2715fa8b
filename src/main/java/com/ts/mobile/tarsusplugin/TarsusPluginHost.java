package com.ts.mobile.tarsusplugin;

import com.ts.mobile.sdk.TransmitSDKXm;

/**
 * What the host offers a plugin.
 */
public interface TarsusPluginHost {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TarsusPluginHost";

    void extend(String extensionPointName, ExtensionPointInterface extension);

    TransmitSDKXm getSdk();

    String generateRandomHexString(Integer sizeInNibbles);
}
