/*
 * Supplies a WifiManager through SystemServiceModule.provideWifiManager, which needs a Context.
 * get() fetches that Context from the stored provider on each call, and proxyProvideWifiManager
 * takes both module and Context as arguments. Either way, a null from the module is rejected with
 * a NullPointerException and a fixed message.
 */
package com.ts.common.internal.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServiceModule_ProvideWifiManagerFactory implements Factory<WifiManager> {
  private final SystemServiceModule module;

  private final Provider<Context> contextProvider;

  public SystemServiceModule_ProvideWifiManagerFactory(SystemServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    // The null check guarantees callers of get() never receive a null WifiManager; they see an
    // exception instead.
    return Preconditions.checkNotNull(
        module.provideWifiManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_ProvideWifiManagerFactory create(SystemServiceModule module,
      Provider<Context> contextProvider) {
    return new SystemServiceModule_ProvideWifiManagerFactory(module, contextProvider);
  }

  public static WifiManager proxyProvideWifiManager(SystemServiceModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideWifiManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
