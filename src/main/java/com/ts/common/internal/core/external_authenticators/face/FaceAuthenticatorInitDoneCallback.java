package com.ts.common.internal.core.external_authenticators.face;

import com.ts.common.internal.core.external_authenticators.face.cognitec.FaceServerAuthenticatorInitializer;

/**
 * This interface is a part of face authenticator library. It provides the methods to handle success
 * or fail initializing.
 */
public interface FaceAuthenticatorInitDoneCallback {
    /**
     * Called when authenticator initialization successfully complete.
     * @param type given authenticator {@link FaceServerAuthenticatorInitializer.Type}.
     */
    void onAuthenticatorInitSucess(FaceServerAuthenticatorInitializer.Type type);
    /**
     * Called when authenticator initialization failed.
     * @param type given authenticator {@link FaceServerAuthenticatorInitializer.Type}.
     */
    void onAuthenticatorInitFail(FaceServerAuthenticatorInitializer.Type type);

}
