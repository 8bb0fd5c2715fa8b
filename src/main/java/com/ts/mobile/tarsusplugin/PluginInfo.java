package com.ts.mobile.tarsusplugin;

/**
 * Name and version of a plugin, and the plugin API level it requires.
 */
public abstract class PluginInfo {
    /**
     * @hidden - Internal class processing flag.
     */
    public static String __tarsusInterfaceName = "PluginInfo";

    // region Members

    /**
     * The plugin name.
     */
    private String mPluginName;

    /**
     * The plugin name.
     *
     * @return The pluginName value.
     */
    public String getPluginName() {
        return mPluginName;
    }

    /**
     * The plugin name.
     *
     * @param pluginName Property value to set.
     */
    public void setPluginName(String pluginName) {
        mPluginName = pluginName;
    }

    /**
     * Major version of the plugin.
     */
    private Integer mVersionMajor;

    /**
     * Major version of the plugin.
     *
     * @return The versionMajor value.
     */
    public Integer getVersionMajor() {
        return mVersionMajor;
    }

    /**
     * Major version of the plugin.
     *
     * @param versionMajor Property value to set.
     */
    public void setVersionMajor(Integer versionMajor) {
        mVersionMajor = versionMajor;
    }

    /**
     * Minor version of the plugin.
     */
    private Integer mVersionMinor;

    /**
     * Minor version of the plugin.
     *
     * @return The versionMinor value.
     */
    public Integer getVersionMinor() {
        return mVersionMinor;
    }

    /**
     * Minor version of the plugin.
     *
     * @param versionMinor Property value to set.
     */
    public void setVersionMinor(Integer versionMinor) {
        mVersionMinor = versionMinor;
    }

    /**
     * Patch version of the plugin.
     */
    private Integer mVersionPatch;

    /**
     * Patch version of the plugin.
     *
     * @return The versionPatch value.
     */
    public Integer getVersionPatch() {
        return mVersionPatch;
    }

    /**
     * Patch version of the plugin.
     *
     * @param versionPatch Property value to set.
     */
    public void setVersionPatch(Integer versionPatch) {
        mVersionPatch = versionPatch;
    }

    /**
     * The plugin API level the plugin requires.
     */
    private Integer mRequiredPluginApiLevel;

    /**
     * The plugin API level the plugin requires.
     *
     * @return The requiredPluginApiLevel value.
     */
    public Integer getRequiredPluginApiLevel() {
        return mRequiredPluginApiLevel;
    }

    /**
     * The plugin API level the plugin requires.
     *
     * @param requiredPluginApiLevel Property value to set.
     */
    public void setRequiredPluginApiLevel(Integer requiredPluginApiLevel) {
        mRequiredPluginApiLevel = requiredPluginApiLevel;
    }

    // endregion
}
