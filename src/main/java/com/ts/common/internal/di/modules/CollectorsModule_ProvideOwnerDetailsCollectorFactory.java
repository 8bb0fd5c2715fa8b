/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls an OwnerDetailsCollector from its provider, and a static proxy that takes a
 * collector already in hand. Both end in provideOwnerDetailsCollector and throw
 * NullPointerException with the shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the OwnerDetailsCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideOwnerDetailsCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideOwnerDetailsCollector.
   */
  private final CollectorsModule module;

  private final Provider<OwnerDetailsCollector> ownerDetailsCollectorProvider;

  public CollectorsModule_ProvideOwnerDetailsCollectorFactory(
      CollectorsModule module, Provider<OwnerDetailsCollector> ownerDetailsCollectorProvider) {
    this.module = module;
    this.ownerDetailsCollectorProvider = ownerDetailsCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideOwnerDetailsCollector(ownerDetailsCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideOwnerDetailsCollectorFactory create(
      CollectorsModule module, Provider<OwnerDetailsCollector> ownerDetailsCollectorProvider) {
    return new CollectorsModule_ProvideOwnerDetailsCollectorFactory(
        module, ownerDetailsCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideOwnerDetailsCollector(
      CollectorsModule instance, OwnerDetailsCollector ownerDetailsCollector) {
    return Preconditions.checkNotNull(instance.provideOwnerDetailsCollector(ownerDetailsCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
