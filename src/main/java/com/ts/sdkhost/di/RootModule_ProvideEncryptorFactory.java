/*
 * Factory for the Encryptor binding. get() fetches the Context from contextProvider and passes it
 * to RootModule.provideEncryptor. create() and the static proxy offer the same call without and
 * with a factory instance.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import com.ts.common.api.core.encryption.Encryptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideEncryptorFactory implements Factory<Encryptor> {
  private final RootModule module;

  private final Provider<Context> contextProvider;

  public RootModule_ProvideEncryptorFactory(RootModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Encryptor get() {
    // Every call builds a new encryptor chosen by API level. Null results are rejected with
    // NullPointerException.
    return Preconditions.checkNotNull(module.provideEncryptor(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideEncryptorFactory create(RootModule module,
      Provider<Context> contextProvider) {
    return new RootModule_ProvideEncryptorFactory(module, contextProvider);
  }

  public static Encryptor proxyProvideEncryptor(RootModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideEncryptor(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
