/*
 * Dagger factory for DeviceDetailsCollector that holds one provider per constructor argument, in
 * the same order as the collector's constructor. Nothing is resolved when the factory is built.
 * get() calls each provider in turn and passes the eight results straight to the constructor, so
 * each collector receives whatever those providers return at that moment, whether shared instances
 * or new ones.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.external_authenticators.device.camera.CameraCharacteristicsProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new collector from the current provider values.
 */
public final class DeviceDetailsCollector_Factory implements Factory<DeviceDetailsCollector> {
  /**
   * Supplies the Context the collector uses for display metrics and passes on to the camera
   * provider.
   */
  private final Provider<Context> contextProvider;

  private final Provider<TelephonyManager> telephonyManagerProvider;

  private final Provider<WifiManager> wifiManagerProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<PackageManager> packageManagerProvider;

  private final Provider<Encryptor> encryptorProvider;

  /**
   * Supplies the CameraCharacteristicsProvider that the collector asks for front and back focal
   * lengths.
   */
  private final Provider<CameraCharacteristicsProvider> cameraCharacteristicsProviderProvider;

  public DeviceDetailsCollector_Factory(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<WifiManager> wifiManagerProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<PackageManager> packageManagerProvider,
      Provider<Encryptor> encryptorProvider, Provider<CameraCharacteristicsProvider> cameraCharacteristicsProviderProvider) {
    this.contextProvider = contextProvider;
    this.telephonyManagerProvider = telephonyManagerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.packageManagerProvider = packageManagerProvider;
    this.encryptorProvider = encryptorProvider;
    this.cameraCharacteristicsProviderProvider = cameraCharacteristicsProviderProvider;
  }

  @Override
  public DeviceDetailsCollector get() {
    // All eight providers are read here, once per call, in the constructor's argument order. This
    // is the point where every dependency of the new collector is resolved.
    return new DeviceDetailsCollector(contextProvider.get(), telephonyManagerProvider.get(), wifiManagerProvider.get(),
        contentResolverProvider.get(), connectivityManagerProvider.get(), packageManagerProvider.get(), encryptorProvider.get(), cameraCharacteristicsProviderProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same eight arguments. It caches nothing, so two
   * calls give two independent factories.
   */
  public static DeviceDetailsCollector_Factory create(Provider<Context> contextProvider, Provider<TelephonyManager> telephonyManagerProvider, Provider<WifiManager> wifiManagerProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<ConnectivityManager> connectivityManagerProvider, Provider<PackageManager> packageManagerProvider,
      Provider<Encryptor> encryptorProvider, Provider<CameraCharacteristicsProvider> cameraCharacteristicsProviderProvider) {
    return new DeviceDetailsCollector_Factory(contextProvider, telephonyManagerProvider, wifiManagerProvider,
        contentResolverProvider, connectivityManagerProvider, packageManagerProvider, encryptorProvider, cameraCharacteristicsProviderProvider);
  }
}
