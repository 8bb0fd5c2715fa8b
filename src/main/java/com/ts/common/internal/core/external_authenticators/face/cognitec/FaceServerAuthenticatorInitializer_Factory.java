/*
 * Builds the initializer with its no-argument constructor, which probes for the libraries, then
 * sets the injected Context field. A new instance is made on every get call.
 */
package com.ts.common.internal.core.external_authenticators.face.cognitec;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FaceServerAuthenticatorInitializer_Factory implements Factory<FaceServerAuthenticatorInitializer> {
  private final Provider<Context> mContextProvider;

  public FaceServerAuthenticatorInitializer_Factory(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  @Override
  public FaceServerAuthenticatorInitializer get() {
    FaceServerAuthenticatorInitializer instance = newFaceServerAuthenticatorInitializer();
    // The context is set after construction, so it is in place before initialize is called but not
    // during the constructor.
    FaceServerAuthenticatorInitializer_MembersInjector.injectMContext(instance, mContextProvider.get());
    return instance;
  }

  public static FaceServerAuthenticatorInitializer_Factory create(Provider<Context> mContextProvider) {
    return new FaceServerAuthenticatorInitializer_Factory(mContextProvider);
  }

  public static FaceServerAuthenticatorInitializer newFaceServerAuthenticatorInitializer() {
    return new FaceServerAuthenticatorInitializer();
  }
}
