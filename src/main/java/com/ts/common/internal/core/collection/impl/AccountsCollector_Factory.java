/*
 * Dagger-generated provider that builds an accounts collector, calling the AccountManager and
 * Encryptor providers anew on each request.
 */
package com.ts.common.internal.core.collection.impl;

import android.accounts.AccountManager;

import com.ts.common.api.core.encryption.Encryptor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new collector from the current provider values.
 */
public final class AccountsCollector_Factory implements Factory<AccountsCollector> {
  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Encryptor> encryptorProvider;

  public AccountsCollector_Factory(Provider<AccountManager> accountManagerProvider, Provider<Encryptor> encryptorProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.encryptorProvider = encryptorProvider;
  }

  @Override
  public AccountsCollector get() {
    // Nothing is cached, so two get() calls give two collectors; whether they share the
    // AccountManager and Encryptor depends on those providers.
    return new AccountsCollector(accountManagerProvider.get(), encryptorProvider.get());
  }

  public static AccountsCollector_Factory create(Provider<AccountManager> accountManagerProvider, Provider<Encryptor> encryptorProvider) {
    return new AccountsCollector_Factory(accountManagerProvider, encryptorProvider);
  }
}
