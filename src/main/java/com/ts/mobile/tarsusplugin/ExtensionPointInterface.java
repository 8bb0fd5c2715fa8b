package com.ts.mobile.tarsusplugin;

/**
 * An extension that a plugin registers with its host through TarsusPluginHost.extend.
 */
public interface ExtensionPointInterface {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "ExtensionPointInterface";
}
