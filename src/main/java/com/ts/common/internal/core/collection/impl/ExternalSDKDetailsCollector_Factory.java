/*
 * Dagger Factory that builds an ExternalSDKDetailsCollector from a Context provider and an
 * AsyncAuthenticatorInitializer provider.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.Context;

import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExternalSDKDetailsCollector_Factory implements Factory<ExternalSDKDetailsCollector> {
  private final Provider<Context> contextProvider;

  private final Provider<AsyncAuthenticatorInitializer> faceServerAuthenticatorInitializerProvider;

  public ExternalSDKDetailsCollector_Factory(Provider<Context> contextProvider,
      Provider<AsyncAuthenticatorInitializer> faceServerAuthenticatorInitializerProvider) {
    this.contextProvider = contextProvider;
    this.faceServerAuthenticatorInitializerProvider = faceServerAuthenticatorInitializerProvider;
  }

  @Override
  public ExternalSDKDetailsCollector get() {
    // Each call reads both providers again and constructs a new collector, so every instance gets
    // its own callback state.
    return new ExternalSDKDetailsCollector(contextProvider.get(), faceServerAuthenticatorInitializerProvider.get());
  }

  /**
   * Static helper that wraps the constructor.
   */
  public static ExternalSDKDetailsCollector_Factory create(Provider<Context> contextProvider,
      Provider<AsyncAuthenticatorInitializer> faceServerAuthenticatorInitializerProvider) {
    return new ExternalSDKDetailsCollector_Factory(contextProvider, faceServerAuthenticatorInitializerProvider);
  }
}
