package com.ts.common.internal.core.collection.impl;

import com.ts.common.api.core.encryption.Encryptor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new collector; the Bluetooth adapter is looked up on
 * every update.
 */
public final class BluetoothDevicesCollector_Factory implements Factory<BluetoothDevicesCollector> {
  private final Provider<Encryptor> encryptorProvider;

  public BluetoothDevicesCollector_Factory(Provider<Encryptor> encryptorProvider) {
    this.encryptorProvider = encryptorProvider;
  }

  @Override
  public BluetoothDevicesCollector get() {
    return new BluetoothDevicesCollector(encryptorProvider.get());
  }

  public static BluetoothDevicesCollector_Factory create(Provider<Encryptor> encryptorProvider) {
    return new BluetoothDevicesCollector_Factory(encryptorProvider);
  }
}
