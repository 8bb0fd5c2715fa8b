package com.ts.common.internal.core.external_authenticators.face.cognitec;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the package-visible mContext of an already constructed initializer. The static setter lets
 * the factory assign it without an injector instance.
 */
public final class FaceServerAuthenticatorInitializer_MembersInjector implements MembersInjector<FaceServerAuthenticatorInitializer> {
  private final Provider<Context> mContextProvider;

  public FaceServerAuthenticatorInitializer_MembersInjector(Provider<Context> mContextProvider) {
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<FaceServerAuthenticatorInitializer> create(Provider<Context> mContextProvider) {
    return new FaceServerAuthenticatorInitializer_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(FaceServerAuthenticatorInitializer instance) {
    injectMContext(instance, mContextProvider.get());
  }

  public static void injectMContext(FaceServerAuthenticatorInitializer instance, Context mContext) {
    instance.mContext = mContext;
  }
}
