/*
 * Supplies a ConnectivityManager from SystemServiceModule.provideConnectivityManager using a
 * Context. create() and the constructor bind a module and a Context provider. get() then resolves
 * the Context and calls the module, and proxyProvideConnectivityManager does the same with values
 * passed in. A null from the module becomes a NullPointerException on both paths.
 */
package com.ts.common.internal.di.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServiceModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final SystemServiceModule module;

  private final Provider<Context> contextProvider;

  public SystemServiceModule_ProvideConnectivityManagerFactory(SystemServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    // The Context provider is asked on every call, so this factory never holds a Context of its
    // own.
    return Preconditions.checkNotNull(
        module.provideConnectivityManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_ProvideConnectivityManagerFactory create(
      SystemServiceModule module, Provider<Context> contextProvider) {
    return new SystemServiceModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }

  public static ConnectivityManager proxyProvideConnectivityManager(SystemServiceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideConnectivityManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
