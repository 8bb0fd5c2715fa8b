/*
 * Builds PreferencesGlobalStorageService for Dagger's Factory interface from a Context and an
 * Encryptor. Both are looked up from their providers on every get call, so each call yields a new
 * instance. create wraps the constructor, and the providers are stored as given and read only in
 * get.
 */
package com.ts.common.internal.core.storage;

import android.content.Context;

import com.ts.common.api.core.encryption.Encryptor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesGlobalStorageService_Factory implements Factory<PreferencesGlobalStorageService> {
  private final Provider<Context> _contextProvider;
  private final Provider<Encryptor> _encryptorProvider;

  public PreferencesGlobalStorageService_Factory(Provider<Context> _contextProvider, Provider<Encryptor> _encryptorProvider) {
    this._contextProvider = _contextProvider;
    this._encryptorProvider = _encryptorProvider;
  }

  @Override
  public PreferencesGlobalStorageService get() {
    // The Context provider is queried before the Encryptor provider, matching the constructor's
    // parameter order.
    return new PreferencesGlobalStorageService(_contextProvider.get(), _encryptorProvider.get());
  }

  public static PreferencesGlobalStorageService_Factory create(Provider<Context> _contextProvider, Provider<Encryptor> _encryptorProvider) {
    return new PreferencesGlobalStorageService_Factory(_contextProvider, _encryptorProvider);
  }
}
