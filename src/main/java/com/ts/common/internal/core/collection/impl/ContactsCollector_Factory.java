/*
 * Dagger binding for ContactsCollector. The constructor and create() only store the
 * content-resolver provider, and the resolver is first read in get(), so building the factory
 * touches no Android service.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.ContentResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() creates a new collector over the current content resolver.
 */
public final class ContactsCollector_Factory implements Factory<ContactsCollector> {
  private final Provider<ContentResolver> contentResolverProvider;

  public ContactsCollector_Factory(Provider<ContentResolver> contentResolverProvider) {
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public ContactsCollector get() {
    return new ContactsCollector(contentResolverProvider.get());
  }

  /**
   * Same as calling the constructor; nothing is cached between calls.
   */
  public static ContactsCollector_Factory create(Provider<ContentResolver> contentResolverProvider) {
    return new ContactsCollector_Factory(contentResolverProvider);
  }
}
