/*
 * Supplies a ContentResolver by passing a Context to SystemServiceModule.provideContentResolver.
 * The instance get() takes its Context from the bound provider at each call, while
 * proxyProvideContentResolver accepts a module and Context from the caller. A null returned by the
 * module is turned into a NullPointerException with a fixed message on either path.
 */
package com.ts.common.internal.di.modules;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServiceModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final SystemServiceModule module;

  private final Provider<Context> contextProvider;

  public SystemServiceModule_ProvideContentResolverFactory(SystemServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // Because the provider is read inside get(), constructing this factory does not require a
    // Context to be available yet.
    return Preconditions.checkNotNull(
        module.provideContentResolver(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_ProvideContentResolverFactory create(SystemServiceModule module,
      Provider<Context> contextProvider) {
    return new SystemServiceModule_ProvideContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver proxyProvideContentResolver(SystemServiceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideContentResolver(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
