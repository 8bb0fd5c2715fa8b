/*
 * Factory through which Dagger obtains the AsyncInitializer binding. get() takes an
 * AsyncInitializerImpl from implProvider, passes it to RootModule.provideAsyncInitializer and
 * throws NullPointerException if the result is null. get() caches nothing, so each call fetches
 * from the provider again.
 */
package com.ts.sdkhost.di;

import com.ts.common.internal.core.utils.AsyncInitializer;
import com.ts.common.internal.core.utils.AsyncInitializerImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideAsyncInitializerFactory implements Factory<AsyncInitializer> {
  private final RootModule module;

  private final Provider<AsyncInitializerImpl> implProvider;

  public RootModule_ProvideAsyncInitializerFactory(RootModule module,
      Provider<AsyncInitializerImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public AsyncInitializer get() {
    // The module method returns its argument unchanged, so the null check only fails if
    // implProvider yields null.
    return Preconditions.checkNotNull(module.provideAsyncInitializer(implProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideAsyncInitializerFactory create(RootModule module,
      Provider<AsyncInitializerImpl> implProvider) {
    return new RootModule_ProvideAsyncInitializerFactory(module, implProvider);
  }

  public static AsyncInitializer proxyProvideAsyncInitializer(RootModule instance,
      AsyncInitializerImpl impl) {
    return Preconditions.checkNotNull(instance.provideAsyncInitializer(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
