/*
 * Supplies the Context that a RootModule provides, rejecting a null one: get() asks the module
 * held since construction or create(), while the static proxyProvideContext asks a module passed
 * per call.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the Context. It needs no dependencies, only the module that holds the Context.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideContextFactory implements Factory<Context> {
  private final RootModule module;

  public RootModule_ProvideContextFactory(RootModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // checkNotNull throws with this message when provideContext returns null, so get() never
    // yields null.
    return Preconditions.checkNotNull(module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideContextFactory create(RootModule module) {
    return new RootModule_ProvideContextFactory(module);
  }

  // Same null check as get(), without needing a factory instance.
  public static Context proxyProvideContext(RootModule instance) {
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
