/*
 * Dagger factory for OwnerDetailsCollector. It keeps the account-manager, content-resolver and
 * encryptor providers and reads them only in get(), which builds a new collector on each call from
 * the values they return then.
 */
package com.ts.common.internal.core.collection.impl;

import android.accounts.AccountManager;
import android.content.ContentResolver;

import com.ts.common.api.core.encryption.Encryptor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new collector from the current provider values.
 */
public final class OwnerDetailsCollector_Factory implements Factory<OwnerDetailsCollector> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<Encryptor> encryptorProvider;

  public OwnerDetailsCollector_Factory(Provider<AccountManager> accountManagerProvider, Provider<ContentResolver> contentResolverProvider, Provider<Encryptor> encryptorProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.encryptorProvider = encryptorProvider;
  }

  @Override
  public OwnerDetailsCollector get() {
    // Arguments follow the collector constructor's order: account manager, content resolver,
    // encryptor. Each provider is read once per call.
    return new OwnerDetailsCollector(accountManagerProvider.get(), contentResolverProvider.get(), encryptorProvider.get());
  }

  /**
   * Static form of the constructor; no factory instance is reused between calls.
   */
  public static OwnerDetailsCollector_Factory create(Provider<AccountManager> accountManagerProvider, Provider<ContentResolver> contentResolverProvider, Provider<Encryptor> encryptorProvider) {
    return new OwnerDetailsCollector_Factory(accountManagerProvider, contentResolverProvider, encryptorProvider);
  }
}
