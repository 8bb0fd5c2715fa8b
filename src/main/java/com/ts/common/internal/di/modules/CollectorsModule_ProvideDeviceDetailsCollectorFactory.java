/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls a DeviceDetailsCollector from its provider, and a static proxy that takes a
 * collector already in hand. Both end in provideDeviceDetailsCollector and throw
 * NullPointerException with the shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the DeviceDetailsCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideDeviceDetailsCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideDeviceDetailsCollector.
   */
  private final CollectorsModule module;

  private final Provider<DeviceDetailsCollector> deviceDetailsCollectorProvider;

  public CollectorsModule_ProvideDeviceDetailsCollectorFactory(
      CollectorsModule module, Provider<DeviceDetailsCollector> deviceDetailsCollectorProvider) {
    this.module = module;
    this.deviceDetailsCollectorProvider = deviceDetailsCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideDeviceDetailsCollector(deviceDetailsCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideDeviceDetailsCollectorFactory create(
      CollectorsModule module, Provider<DeviceDetailsCollector> deviceDetailsCollectorProvider) {
    return new CollectorsModule_ProvideDeviceDetailsCollectorFactory(
        module, deviceDetailsCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideDeviceDetailsCollector(
      CollectorsModule instance, DeviceDetailsCollector deviceDetailsCollector) {
    return Preconditions.checkNotNull(instance.provideDeviceDetailsCollector(deviceDetailsCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
