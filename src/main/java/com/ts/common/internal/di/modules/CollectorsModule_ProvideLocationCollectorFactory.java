/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls a LocationCollector from its provider, and a static proxy that takes a collector
 * already in hand. Both end in provideLocationCollector and throw NullPointerException with the
 * shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.LocationCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the LocationCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideLocationCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideLocationCollector.
   */
  private final CollectorsModule module;

  private final Provider<LocationCollector> locationCollectorProvider;

  public CollectorsModule_ProvideLocationCollectorFactory(
      CollectorsModule module, Provider<LocationCollector> locationCollectorProvider) {
    this.module = module;
    this.locationCollectorProvider = locationCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideLocationCollector(locationCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideLocationCollectorFactory create(
      CollectorsModule module, Provider<LocationCollector> locationCollectorProvider) {
    return new CollectorsModule_ProvideLocationCollectorFactory(
        module, locationCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideLocationCollector(
      CollectorsModule instance, LocationCollector locationCollector) {
    return Preconditions.checkNotNull(instance.provideLocationCollector(locationCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
