/*
 * Injects the three fields of an existing AuthenticatorSupportContainerImpl. Each field gets its
 * own Provider, and the fields are written through static methods. It sits in the same package
 * because those fields are package-private and are assigned directly. The factory calls the static
 * setters itself, while injectMembers does the same work for an instance created elsewhere.
 */
package com.ts.common.internal.core.external_authenticators;

import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricAuthenticator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticatorSupportContainerImpl_MembersInjector implements MembersInjector<AuthenticatorSupportContainerImpl> {
  private final Provider<BiometricAuthenticator> mFingerPrintAuthenticatorProvider;

  private final Provider<AsyncAuthenticatorInitializer> mEyeAuthenticatorInitializerProvider;

  private final Provider<AsyncAuthenticatorInitializer> mFaceServerAuthenticatorInitializerProvider;

  public AuthenticatorSupportContainerImpl_MembersInjector(
      Provider<BiometricAuthenticator> mFingerPrintAuthenticatorProvider,
      Provider<AsyncAuthenticatorInitializer> mEyeAuthenticatorInitializerProvider,
      Provider<AsyncAuthenticatorInitializer> mFaceServerAuthenticatorInitializerProvider) {
    this.mFingerPrintAuthenticatorProvider = mFingerPrintAuthenticatorProvider;
    this.mEyeAuthenticatorInitializerProvider = mEyeAuthenticatorInitializerProvider;
    this.mFaceServerAuthenticatorInitializerProvider = mFaceServerAuthenticatorInitializerProvider;
  }

  public static MembersInjector<AuthenticatorSupportContainerImpl> create(
      Provider<BiometricAuthenticator> mFingerPrintAuthenticatorProvider,
      Provider<AsyncAuthenticatorInitializer> mEyeAuthenticatorInitializerProvider,
      Provider<AsyncAuthenticatorInitializer> mFaceServerAuthenticatorInitializerProvider) {
    return new AuthenticatorSupportContainerImpl_MembersInjector(mFingerPrintAuthenticatorProvider, mEyeAuthenticatorInitializerProvider, mFaceServerAuthenticatorInitializerProvider);
  }

  /**
   * Calls get on each provider once per call and assigns the results in fingerprint, eye,
   * face-server order. Calling it again on the same instance overwrites all three fields.
   */
  @Override
  public void injectMembers(AuthenticatorSupportContainerImpl instance) {
    injectMFingerPrintAuthenticator(instance, mFingerPrintAuthenticatorProvider.get());
    injectMEyeAuthenticatorInitializer(instance, mEyeAuthenticatorInitializerProvider.get());
    injectMFaceServerAuthenticatorInitializer(instance, mFaceServerAuthenticatorInitializerProvider.get());
  }

  /**
   * Static so that the factory can assign the field without creating an injector. It performs a
   * plain field write with no null check.
   */
  public static void injectMFingerPrintAuthenticator(
      AuthenticatorSupportContainerImpl instance, BiometricAuthenticator mFingerPrintAuthenticator) {
    instance.mFingerPrintAuthenticator = mFingerPrintAuthenticator;
  }

  /**
   * Assigns the initializer bound with the name "EYE".
   */
  public static void injectMEyeAuthenticatorInitializer(
      AuthenticatorSupportContainerImpl instance,
      AsyncAuthenticatorInitializer mEyeAuthenticatorInitializer) {
    instance.mEyeAuthenticatorInitializer = mEyeAuthenticatorInitializer;
  }

  /**
   * Assigns the initializer bound with the name "FACE_SERVER".
   */
  public static void injectMFaceServerAuthenticatorInitializer(
      AuthenticatorSupportContainerImpl instance,
      AsyncAuthenticatorInitializer mFaceServerAuthenticatorInitializer) {
    instance.mFaceServerAuthenticatorInitializer = mFaceServerAuthenticatorInitializer;
  }
}
