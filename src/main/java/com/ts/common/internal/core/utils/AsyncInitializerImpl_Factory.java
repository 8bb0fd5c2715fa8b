/*
 * Dagger factory that builds a fresh AsyncInitializerImpl on every get(), taking the face-server
 * authenticator initializer from its provider at that moment.
 */
package com.ts.common.internal.core.utils;

import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AsyncInitializerImpl_Factory implements Factory<AsyncInitializerImpl> {
  private final Provider<AsyncAuthenticatorInitializer> _faceServerAuthInitializerProvider;

  public AsyncInitializerImpl_Factory(
      Provider<AsyncAuthenticatorInitializer> _faceServerAuthInitializerProvider) {
    this._faceServerAuthInitializerProvider = _faceServerAuthInitializerProvider;
  }

  @Override
  public AsyncInitializerImpl get() {
    // The provider is queried on each call, so whether instances share one initializer depends on
    // how that provider is scoped.
    return new AsyncInitializerImpl(_faceServerAuthInitializerProvider.get());
  }

  public static AsyncInitializerImpl_Factory create(
      Provider<AsyncAuthenticatorInitializer> _faceServerAuthInitializerProvider) {
    return new AsyncInitializerImpl_Factory(_faceServerAuthInitializerProvider);
  }
}
