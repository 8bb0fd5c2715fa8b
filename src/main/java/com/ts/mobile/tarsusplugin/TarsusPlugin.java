package com.ts.mobile.tarsusplugin;

import org.json.JSONObject;

/**
 * A loaded plugin, native or defined by a JS class. installPlugin hands it the host through which
 * it registers its extension points, and the configuration the SDK's caller gave.
 */
public interface TarsusPlugin {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "TarsusPlugin";

    void initialize(TarsusPluginHost host, JSONObject configuration);
}
