package com.ts.mobile.tarsusplugin;

/**
 * A loaded plugin, native or defined by a JS class.
 */
public interface TarsusPlugin {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TarsusPlugin";
}
