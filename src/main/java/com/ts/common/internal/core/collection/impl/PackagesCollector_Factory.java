/*
 * Dagger factory for PackagesCollector. It stores the package-manager and encryptor providers and
 * reads both on every get(), so each collector is built from their current values.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.pm.PackageManager;

import com.ts.common.api.core.encryption.Encryptor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new collector from the current provider values.
 */
public final class PackagesCollector_Factory implements Factory<PackagesCollector> {
  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<Encryptor> encryptorProvider;

  public PackagesCollector_Factory(Provider<PackageManager> packageManagerProvider, Provider<Encryptor> encryptorProvider) {
    this.packageManagerProvider = packageManagerProvider;
    this.encryptorProvider = encryptorProvider;
  }

  @Override
  public PackagesCollector get() {
    // Both providers are read here, once per call; the factory holds no collector of its own.
    return new PackagesCollector(packageManagerProvider.get(), encryptorProvider.get());
  }

  /**
   * Static form of the constructor with the same two providers.
   */
  public static PackagesCollector_Factory create(Provider<PackageManager> packageManagerProvider, Provider<Encryptor> encryptorProvider) {
    return new PackagesCollector_Factory(packageManagerProvider, encryptorProvider);
  }
}
