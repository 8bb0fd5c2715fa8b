/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls an ExternalSDKDetailsCollector from its provider, and a static proxy that takes a
 * collector already in hand. Both end in provideExternalSDKDetailsCollector and throw
 * NullPointerException with the shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.ExternalSDKDetailsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the ExternalSDKDetailsCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideExternalSDKDetailsCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its
   * provideExternalSDKDetailsCollector.
   */
  private final CollectorsModule module;

  private final Provider<ExternalSDKDetailsCollector> externalSDKDetailsCollectorProvider;

  public CollectorsModule_ProvideExternalSDKDetailsCollectorFactory(
      CollectorsModule module, Provider<ExternalSDKDetailsCollector> externalSDKDetailsCollectorProvider) {
    this.module = module;
    this.externalSDKDetailsCollectorProvider = externalSDKDetailsCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideExternalSDKDetailsCollector(externalSDKDetailsCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideExternalSDKDetailsCollectorFactory create(
      CollectorsModule module, Provider<ExternalSDKDetailsCollector> externalSDKDetailsCollectorProvider) {
    return new CollectorsModule_ProvideExternalSDKDetailsCollectorFactory(
        module, externalSDKDetailsCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideExternalSDKDetailsCollector(
      CollectorsModule instance, ExternalSDKDetailsCollector externalSDKDetailsCollector) {
    return Preconditions.checkNotNull(instance.provideExternalSDKDetailsCollector(externalSDKDetailsCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
