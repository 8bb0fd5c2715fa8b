/*
 * Builds AuthenticatorSupportContainerImpl for Dagger. It holds one Provider per injected field
 * and, on each request, constructs a new instance and assigns each field through the static
 * setters of AuthenticatorSupportContainerImpl_MembersInjector. The three providers are supplied
 * once, either through the constructor or through create.
 */
package com.ts.common.internal.core.external_authenticators;

import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricAuthenticator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthenticatorSupportContainerImpl_Factory implements Factory<AuthenticatorSupportContainerImpl> {
  private final Provider<BiometricAuthenticator> mFingerPrintAuthenticatorProvider;

  private final Provider<AsyncAuthenticatorInitializer> mEyeAuthenticatorInitializerProvider;

  private final Provider<AsyncAuthenticatorInitializer> mFaceServerAuthenticatorInitializerProvider;

  public AuthenticatorSupportContainerImpl_Factory(
      Provider<BiometricAuthenticator> mFingerPrintAuthenticatorProvider,
      Provider<AsyncAuthenticatorInitializer> mEyeAuthenticatorInitializerProvider,
      Provider<AsyncAuthenticatorInitializer> mFaceServerAuthenticatorInitializerProvider) {
    this.mFingerPrintAuthenticatorProvider = mFingerPrintAuthenticatorProvider;
    this.mEyeAuthenticatorInitializerProvider = mEyeAuthenticatorInitializerProvider;
    this.mFaceServerAuthenticatorInitializerProvider = mFaceServerAuthenticatorInitializerProvider;
  }

  /**
   * Returns a new instance on every call and calls get on all three providers each time, so
   * whether the fields are shared objects depends on the providers' own scoping. The instance is
   * created first and the fields are assigned afterwards, in a fixed order.
   */
  @Override
  public AuthenticatorSupportContainerImpl get() {
    AuthenticatorSupportContainerImpl instance = newAuthenticatorSupportContainerImpl();
    AuthenticatorSupportContainerImpl_MembersInjector.injectMFingerPrintAuthenticator(instance, mFingerPrintAuthenticatorProvider.get());
    AuthenticatorSupportContainerImpl_MembersInjector.injectMEyeAuthenticatorInitializer(instance, mEyeAuthenticatorInitializerProvider.get());
    AuthenticatorSupportContainerImpl_MembersInjector.injectMFaceServerAuthenticatorInitializer(instance, mFaceServerAuthenticatorInitializerProvider.get());
    return instance;
  }

  /**
   * Static entry point that only wraps the three providers.
   */
  public static AuthenticatorSupportContainerImpl_Factory create(
      Provider<BiometricAuthenticator> mFingerPrintAuthenticatorProvider,
      Provider<AsyncAuthenticatorInitializer> mEyeAuthenticatorInitializerProvider,
      Provider<AsyncAuthenticatorInitializer> mFaceServerAuthenticatorInitializerProvider) {
    return new AuthenticatorSupportContainerImpl_Factory(mFingerPrintAuthenticatorProvider, mEyeAuthenticatorInitializerProvider, mFaceServerAuthenticatorInitializerProvider);
  }

  /**
   * Uses the no-argument constructor, so the returned object has null fields until the inject
   * methods run.
   */
  public static AuthenticatorSupportContainerImpl newAuthenticatorSupportContainerImpl() {
    return new AuthenticatorSupportContainerImpl();
  }
}
