/*
 * Factory for the AsyncAuthenticatorInitializer binding that carries the "FACE_SERVER" qualifier.
 * get() takes a FaceServerAuthenticatorInitializer from initProvider, passes it through
 * RootModule.provideFaceServerAuthenticatorInitializer and rejects null. The factory itself
 * neither caches nor checks the qualifier.
 */
package com.ts.sdkhost.di;

import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.face.cognitec.FaceServerAuthenticatorInitializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideFaceServerAuthenticatorInitializerFactory implements Factory<AsyncAuthenticatorInitializer> {
  private final RootModule module;

  // Source of the concrete initializer. Its get() runs once per factory get() call.
  private final Provider<FaceServerAuthenticatorInitializer> initProvider;

  public RootModule_ProvideFaceServerAuthenticatorInitializerFactory(RootModule module,
      Provider<FaceServerAuthenticatorInitializer> initProvider) {
    this.module = module;
    this.initProvider = initProvider;
  }

  @Override
  public AsyncAuthenticatorInitializer get() {
    return Preconditions.checkNotNull(module.provideFaceServerAuthenticatorInitializer(initProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideFaceServerAuthenticatorInitializerFactory create(
      RootModule module, Provider<FaceServerAuthenticatorInitializer> initProvider) {
    return new RootModule_ProvideFaceServerAuthenticatorInitializerFactory(module, initProvider);
  }

  // Static form for callers that already hold the module and the initializer. It applies the same
  // null check as get().
  public static AsyncAuthenticatorInitializer proxyProvideFaceServerAuthenticatorInitializer(
      RootModule instance, FaceServerAuthenticatorInitializer init) {
    return Preconditions.checkNotNull(instance.provideFaceServerAuthenticatorInitializer(init), "Cannot return null from a non-@Nullable @Provides method");
  }
}
