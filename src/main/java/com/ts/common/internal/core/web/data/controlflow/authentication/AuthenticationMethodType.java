package com.ts.common.internal.core.web.data.controlflow.authentication;

/**
 * The local authentication methods, each known by its method name.
 */
public enum AuthenticationMethodType {
    PIN("pin"),
    PATTERN("pattern"),
    FINGERPRINT("fingerprint"),
    EYE("eye"),
    FACE("face"),
    FACE_SERVER("face_server");

    private final String mMethodName;

    AuthenticationMethodType(String methodName) {
        mMethodName = methodName;
    }

    public String methodName() {
        return mMethodName;
    }
}
