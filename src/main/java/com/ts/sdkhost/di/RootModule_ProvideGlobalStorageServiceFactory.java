/*
 * Factory for the GlobalStorageService binding. get() draws a PreferencesGlobalStorageService from
 * its provider, passes it to RootModule.provideGlobalStorageService, which returns it as the
 * interface, and throws NullPointerException on null. create() builds the factory from the module
 * and provider.
 */
package com.ts.sdkhost.di;

import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.storage.PreferencesGlobalStorageService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideGlobalStorageServiceFactory implements Factory<GlobalStorageService> {
  private final RootModule module;

  // Provides the concrete preferences-backed service. It is called afresh on each get().
  private final Provider<PreferencesGlobalStorageService> preferencesGlobalStorageServiceProvider;

  public RootModule_ProvideGlobalStorageServiceFactory(RootModule module,
      Provider<PreferencesGlobalStorageService> preferencesGlobalStorageServiceProvider) {
    this.module = module;
    this.preferencesGlobalStorageServiceProvider = preferencesGlobalStorageServiceProvider;
  }

  @Override
  public GlobalStorageService get() {
    return Preconditions.checkNotNull(module.provideGlobalStorageService(preferencesGlobalStorageServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideGlobalStorageServiceFactory create(RootModule module,
      Provider<PreferencesGlobalStorageService> preferencesGlobalStorageServiceProvider) {
    return new RootModule_ProvideGlobalStorageServiceFactory(module, preferencesGlobalStorageServiceProvider);
  }

  // Bypasses the stored providers: the caller passes the module and service directly and gets the
  // same null check.
  public static GlobalStorageService proxyProvideGlobalStorageService(RootModule instance,
      PreferencesGlobalStorageService preferencesGlobalStorageService) {
    return Preconditions.checkNotNull(instance.provideGlobalStorageService(preferencesGlobalStorageService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
