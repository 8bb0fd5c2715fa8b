// Stand-in for the Zannah face engine's Android loader (a native library, not served). The native
// part is absent, so initialize() fails with an IOException, which the face driver reports as
// "Zannah unavailable".
package com.ts.common.zannah.android;

import android.content.Context;

import java.io.IOException;

public class ZannahAndroid {
    private static final String UNAVAILABLE = "Zannah native engine is not part of this build";

    public static void initialize(Context context) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    public static void waitInitialized(int timeoutMillis) throws IOException {
        throw new IOException(UNAVAILABLE);
    }
}
