// Stand-in for Dyadic's DYMobile key engine (a native library, not served). The engine is absent
// here, so init() always answers with a non-zero "unavailable" code and the SDK stays uninitialized.
package com.dyadicsec.mobile;

import android.content.Context;

public class DYMobile {
    public static final int STATUS_OK = 0;
    public static final int STATUS_UNAVAILABLE = 1;

    private static final DYMobile sInstance = new DYMobile();

    private boolean mInitialized;

    public static DYMobile getInstance() {
        return sInstance;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public Status init(Context context, Object settings) {
        return new Status(STATUS_UNAVAILABLE, "Dyadic native engine is not part of this build");
    }

    public static class Status {
        private final int mCode;
        private final String mMessage;

        Status(int code, String message) {
            mCode = code;
            mMessage = message;
        }

        public int getCode() {
            return mCode;
        }

        @Override
        public String toString() {
            return mCode + ": " + mMessage;
        }
    }
}
