/*
 * Hands out the Android PackageManager by passing a Context to
 * SystemServiceModule.getPackageManager. get() resolves the Context from its provider at call
 * time, while proxyGetPackageManager lets a caller pass the module and Context directly. Both
 * throw a NullPointerException with a fixed message if the module returns null.
 */
package com.ts.common.internal.di.modules;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServiceModule_GetPackageManagerFactory implements Factory<PackageManager> {
  private final SystemServiceModule module;

  private final Provider<Context> contextProvider;

  public SystemServiceModule_GetPackageManagerFactory(SystemServiceModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    // The Context is looked up on each call rather than stored, so this factory holds only the
    // module and the provider.
    return Preconditions.checkNotNull(
        module.getPackageManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_GetPackageManagerFactory create(SystemServiceModule module,
      Provider<Context> contextProvider) {
    return new SystemServiceModule_GetPackageManagerFactory(module, contextProvider);
  }

  public static PackageManager proxyGetPackageManager(SystemServiceModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.getPackageManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
