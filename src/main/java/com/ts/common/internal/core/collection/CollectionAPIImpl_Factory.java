/*
 * Dagger-generated provider for the collection API. It holds one provider per constructor argument
 * and calls them in constructor order each time an instance is requested. Nothing is cached here,
 * so a new instance gets shared or fresh collectors depending on what each collector provider
 * returns.
 */
package com.ts.common.internal.core.collection;

import android.content.Context;

import com.ts.common.api.core.collection.Collector;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new collection API over whatever the nine collector
 * providers return at that moment.
 */
public final class CollectionAPIImpl_Factory implements Factory<CollectionAPIImpl> {
  /**
   * Supplies the Context whose main looper carries the completion callback.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Collector> deviceDetailsCollectorProvider;

  private final Provider<Collector> contactsCollectorProvider;

  private final Provider<Collector> accountsCollectorProvider;

  private final Provider<Collector> locationCollectorProvider;

  private final Provider<Collector> ownerDetailsCollectorProvider;

  private final Provider<Collector> packagesCollectorProvider;

  private final Provider<Collector> btDevicesCollectorProvider;

  private final Provider<Collector> externalSDKDetailsCollectorProvider;

  private final Provider<Collector> hwAuthenticatorsCollectorProvider;

  public CollectionAPIImpl_Factory(Provider<Context> contextProvider,
      Provider<Collector> deviceDetailsCollectorProvider,
      Provider<Collector> contactsCollectorProvider, Provider<Collector> accountsCollectorProvider,
      Provider<Collector> locationCollectorProvider,
      Provider<Collector> ownerDetailsCollectorProvider,
      Provider<Collector> packagesCollectorProvider, Provider<Collector> btDevicesCollectorProvider,
      Provider<Collector> externalSDKDetailsCollectorProvider,
      Provider<Collector> hwAuthenticatorsCollectorProvider) {
    // Only stores the providers; none is called until get(), so building the factory creates no
    // collector.
    this.contextProvider = contextProvider;
    this.deviceDetailsCollectorProvider = deviceDetailsCollectorProvider;
    this.contactsCollectorProvider = contactsCollectorProvider;
    this.accountsCollectorProvider = accountsCollectorProvider;
    this.locationCollectorProvider = locationCollectorProvider;
    this.ownerDetailsCollectorProvider = ownerDetailsCollectorProvider;
    this.packagesCollectorProvider = packagesCollectorProvider;
    this.btDevicesCollectorProvider = btDevicesCollectorProvider;
    this.externalSDKDetailsCollectorProvider = externalSDKDetailsCollectorProvider;
    this.hwAuthenticatorsCollectorProvider = hwAuthenticatorsCollectorProvider;
  }

  @Override
  public CollectionAPIImpl get() {
    // The argument order must match the constructor exactly: all nine collector parameters share
    // the type Collector, so the compiler cannot catch a swap.
    return new CollectionAPIImpl(contextProvider.get(), deviceDetailsCollectorProvider.get(),
        contactsCollectorProvider.get(), accountsCollectorProvider.get(),
        locationCollectorProvider.get(), ownerDetailsCollectorProvider.get(),
        packagesCollectorProvider.get(), btDevicesCollectorProvider.get(),
        externalSDKDetailsCollectorProvider.get(), hwAuthenticatorsCollectorProvider.get());
  }

  /**
   * Same as the constructor, with the same argument order.
   */
  public static CollectionAPIImpl_Factory create(Provider<Context> contextProvider,
      Provider<Collector> deviceDetailsCollectorProvider,
      Provider<Collector> contactsCollectorProvider, Provider<Collector> accountsCollectorProvider,
      Provider<Collector> locationCollectorProvider,
      Provider<Collector> ownerDetailsCollectorProvider,
      Provider<Collector> packagesCollectorProvider, Provider<Collector> btDevicesCollectorProvider,
      Provider<Collector> externalSDKDetailsCollectorProvider,
      Provider<Collector> hwAuthenticatorsCollectorProvider) {
    return new CollectionAPIImpl_Factory(contextProvider, deviceDetailsCollectorProvider,
        contactsCollectorProvider, accountsCollectorProvider, locationCollectorProvider,
        ownerDetailsCollectorProvider, packagesCollectorProvider, btDevicesCollectorProvider,
        externalSDKDetailsCollectorProvider, hwAuthenticatorsCollectorProvider);
  }
}
