/*
 * Dagger Factory that constructs HWAuthenticatorsCollector instances from a
 * BiometricCryptographyProvider provider and a PackageManager provider.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.pm.PackageManager;

import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HWAuthenticatorsCollector_Factory implements Factory<HWAuthenticatorsCollector> {
  private final Provider<BiometricCryptographyProvider> biometricCryptographyProvider;

  private final Provider<PackageManager> pmProvider;

  public HWAuthenticatorsCollector_Factory(Provider<BiometricCryptographyProvider> biometricCryptographyProvider,
      Provider<PackageManager> pmProvider) {
    this.biometricCryptographyProvider = biometricCryptographyProvider;
    this.pmProvider = pmProvider;
  }

  @Override
  public HWAuthenticatorsCollector get() {
    // Each call reads both providers again and returns a new collector, passing the biometric
    // provider first and the package manager second.
    return new HWAuthenticatorsCollector(biometricCryptographyProvider.get(), pmProvider.get());
  }

  /**
   * Static helper that wraps the constructor.
   */
  public static HWAuthenticatorsCollector_Factory create(
      Provider<BiometricCryptographyProvider> biometricCryptographyProvider,
      Provider<PackageManager> pmProvider) {
    return new HWAuthenticatorsCollector_Factory(biometricCryptographyProvider, pmProvider);
  }
}
