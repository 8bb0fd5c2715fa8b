/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls a BluetoothDevicesCollector from its provider, and a static proxy that takes a
 * collector already in hand. Both end in provideBTDevicesCollector and throw NullPointerException
 * with the shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.BluetoothDevicesCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the BluetoothDevicesCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideBTDevicesCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideBTDevicesCollector.
   */
  private final CollectorsModule module;

  private final Provider<BluetoothDevicesCollector> bluetoothDevicesCollectorProvider;

  public CollectorsModule_ProvideBTDevicesCollectorFactory(
      CollectorsModule module, Provider<BluetoothDevicesCollector> bluetoothDevicesCollectorProvider) {
    this.module = module;
    this.bluetoothDevicesCollectorProvider = bluetoothDevicesCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideBTDevicesCollector(bluetoothDevicesCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideBTDevicesCollectorFactory create(
      CollectorsModule module, Provider<BluetoothDevicesCollector> bluetoothDevicesCollectorProvider) {
    return new CollectorsModule_ProvideBTDevicesCollectorFactory(
        module, bluetoothDevicesCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideBTDevicesCollector(
      CollectorsModule instance, BluetoothDevicesCollector bluetoothDevicesCollector) {
    return Preconditions.checkNotNull(instance.provideBTDevicesCollector(bluetoothDevicesCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
