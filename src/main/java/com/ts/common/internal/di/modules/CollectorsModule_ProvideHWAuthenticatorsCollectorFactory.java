/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls an HWAuthenticatorsCollector from its provider, and a static proxy that takes a
 * collector already in hand. Both end in provideHWAuthenticatorsCollector and throw
 * NullPointerException with the shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.HWAuthenticatorsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the HWAuthenticatorsCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideHWAuthenticatorsCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideHWAuthenticatorsCollector.
   */
  private final CollectorsModule module;

  private final Provider<HWAuthenticatorsCollector> hWAuthenticatorsCollectorProvider;

  public CollectorsModule_ProvideHWAuthenticatorsCollectorFactory(
      CollectorsModule module, Provider<HWAuthenticatorsCollector> hWAuthenticatorsCollectorProvider) {
    this.module = module;
    this.hWAuthenticatorsCollectorProvider = hWAuthenticatorsCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideHWAuthenticatorsCollector(hWAuthenticatorsCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideHWAuthenticatorsCollectorFactory create(
      CollectorsModule module, Provider<HWAuthenticatorsCollector> hWAuthenticatorsCollectorProvider) {
    return new CollectorsModule_ProvideHWAuthenticatorsCollectorFactory(
        module, hWAuthenticatorsCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideHWAuthenticatorsCollector(
      CollectorsModule instance, HWAuthenticatorsCollector hWAuthenticatorsCollector) {
    return Preconditions.checkNotNull(instance.provideHWAuthenticatorsCollector(hWAuthenticatorsCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
