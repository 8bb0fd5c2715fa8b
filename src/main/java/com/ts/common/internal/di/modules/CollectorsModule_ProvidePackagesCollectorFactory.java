/*
 * Supplies a Collector to the dependency graph by asking a CollectorsModule to turn a
 * PackagesCollector into a Collector. The instance path, get(), pulls the PackagesCollector from
 * its provider on every call. The static proxy path takes one the caller has already built. Both
 * paths reject a null result from the module with a NullPointerException carrying a fixed message.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.PackagesCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CollectorsModule_ProvidePackagesCollectorFactory implements Factory<Collector> {
  private final CollectorsModule module;

  private final Provider<PackagesCollector> packagesCollectorProvider;

  public CollectorsModule_ProvidePackagesCollectorFactory(
      CollectorsModule module, Provider<PackagesCollector> packagesCollectorProvider) {
    this.module = module;
    this.packagesCollectorProvider = packagesCollectorProvider;
  }

  @Override
  public Collector get() {
    // Nothing is cached here, so each get() asks the PackagesCollector provider again and hands
    // its result to the module.
    return Preconditions.checkNotNull(
        module.providePackagesCollector(packagesCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static CollectorsModule_ProvidePackagesCollectorFactory create(
      CollectorsModule module, Provider<PackagesCollector> packagesCollectorProvider) {
    return new CollectorsModule_ProvidePackagesCollectorFactory(
        module, packagesCollectorProvider);
  }

  public static Collector proxyProvidePackagesCollector(
      CollectorsModule instance, PackagesCollector packagesCollector) {
    return Preconditions.checkNotNull(instance.providePackagesCollector(packagesCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
