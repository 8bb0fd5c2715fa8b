/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls an AccountsCollector from its provider, and a static proxy that takes a collector
 * already in hand. Both end in provideAccountsCollector and throw NullPointerException with the
 * shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.AccountsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the AccountsCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideAccountsCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideAccountsCollector.
   */
  private final CollectorsModule module;

  private final Provider<AccountsCollector> accountsCollectorProvider;

  public CollectorsModule_ProvideAccountsCollectorFactory(
      CollectorsModule module, Provider<AccountsCollector> accountsCollectorProvider) {
    this.module = module;
    this.accountsCollectorProvider = accountsCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideAccountsCollector(accountsCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideAccountsCollectorFactory create(
      CollectorsModule module, Provider<AccountsCollector> accountsCollectorProvider) {
    return new CollectorsModule_ProvideAccountsCollectorFactory(
        module, accountsCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideAccountsCollector(
      CollectorsModule instance, AccountsCollector accountsCollector) {
    return Preconditions.checkNotNull(instance.provideAccountsCollector(accountsCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
