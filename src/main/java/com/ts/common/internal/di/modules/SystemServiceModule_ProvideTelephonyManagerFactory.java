/*
 * Supplies a TelephonyManager by giving a Context to SystemServiceModule.provideTelephonyManager.
 * The factory stores the module and a Context provider. get() resolves the Context only when
 * called, and the static proxy skips the provider by taking a Context argument. Both paths throw a
 * NullPointerException with a fixed message if the module yields null.
 */
package com.ts.common.internal.di.modules;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServiceModule_ProvideTelephonyManagerFactory implements Factory<TelephonyManager> {
  private final SystemServiceModule module;

  private final Provider<Context> contextProvider;

  public SystemServiceModule_ProvideTelephonyManagerFactory(SystemServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    // Each call goes through the module again, so whether callers share one TelephonyManager
    // depends on what the module returns.
    return Preconditions.checkNotNull(
        module.provideTelephonyManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_ProvideTelephonyManagerFactory create(SystemServiceModule module,
      Provider<Context> contextProvider) {
    return new SystemServiceModule_ProvideTelephonyManagerFactory(module, contextProvider);
  }

  public static TelephonyManager proxyProvideTelephonyManager(SystemServiceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideTelephonyManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
