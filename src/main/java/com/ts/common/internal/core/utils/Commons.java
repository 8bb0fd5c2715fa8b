/*
 * Static checks for Xiaomi hardware and for the MIUI system; the class is not meant to be
 * instantiated.
 */
package com.ts.common.internal.core.utils;

import android.os.Build;

import com.ts.common.internal.core.logger.Log;

/**
 * Device vendor checks.
 */
public class Commons {

    private static final String TAG = Log.getLogTag(Commons.class);

    private Commons() {
    }

    /**
     * MIUI sets its version name in a system property.
     */
    public static boolean isMiUi() {
        try {
            // SystemProperties is not reachable through the public SDK, so reflection is used. Any
            // failure, such as a missing class or method, is logged and treated as not MIUI.
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class)
                    .invoke(null, "ro.miui.ui.version.name");
            return name != null && !name.toString().isEmpty();
        } catch (Exception e) {
            Log.w(TAG, "failed to read system properties", e);
            return false;
        }
    }

    public static boolean isXiaomiDevice() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
