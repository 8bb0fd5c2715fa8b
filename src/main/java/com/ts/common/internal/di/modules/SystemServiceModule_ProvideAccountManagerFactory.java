/*
 * Supplies an AccountManager by handing a Context to SystemServiceModule.provideAccountManager.
 * get() reads the Context from its provider each time it runs, and the static proxy takes the
 * module and Context as arguments instead. Either path throws a NullPointerException with the
 * fixed message when the module returns null.
 */
package com.ts.common.internal.di.modules;

import android.accounts.AccountManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServiceModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final SystemServiceModule module;

  private final Provider<Context> contextProvider;

  public SystemServiceModule_ProvideAccountManagerFactory(SystemServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManager get() {
    // Checking the result here makes a null from the module fail at the point of injection, not
    // later when the AccountManager is first used.
    return Preconditions.checkNotNull(
        module.provideAccountManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_ProvideAccountManagerFactory create(SystemServiceModule module,
      Provider<Context> contextProvider) {
    return new SystemServiceModule_ProvideAccountManagerFactory(module, contextProvider);
  }

  public static AccountManager proxyProvideAccountManager(SystemServiceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideAccountManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
