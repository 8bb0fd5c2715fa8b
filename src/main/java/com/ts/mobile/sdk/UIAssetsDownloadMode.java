package com.ts.mobile.sdk;

/**
 * Whether UI assets are downloaded from the server.
 */
public enum UIAssetsDownloadMode {
    Enabled,
    Disabled
}
