/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls a CollectionAPIImpl from its provider, and a static proxy that takes one already in
 * hand. Both end in provideCollectionApi and throw NullPointerException with the shown message if
 * it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.internal.core.collection.CollectionAPIImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the CollectionAPIImpl as the CollectionAPI by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideCollectionApiFactory implements Factory<CollectionAPI> {
  /**
   * Shared by every get(); the conversion itself happens in its provideCollectionApi.
   */
  private final CollectorsModule module;

  private final Provider<CollectionAPIImpl> collectionAPIImplProvider;

  public CollectorsModule_ProvideCollectionApiFactory(
      CollectorsModule module, Provider<CollectionAPIImpl> collectionAPIImplProvider) {
    this.module = module;
    this.collectionAPIImplProvider = collectionAPIImplProvider;
  }

  @Override
  public CollectionAPI get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideCollectionApi(collectionAPIImplProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideCollectionApiFactory create(
      CollectorsModule module, Provider<CollectionAPIImpl> collectionAPIImplProvider) {
    return new CollectorsModule_ProvideCollectionApiFactory(
        module, collectionAPIImplProvider);
  }

  /**
   * Skips the provider: the caller passes the implementation itself, and the same null check
   * applies.
   */
  public static CollectionAPI proxyProvideCollectionApi(
      CollectorsModule instance, CollectionAPIImpl collectionAPIImpl) {
    return Preconditions.checkNotNull(instance.provideCollectionApi(collectionAPIImpl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
