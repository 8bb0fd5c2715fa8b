/*
 * Exposes one CollectorsModule binding to Dagger in two ways: an instance built by create() whose
 * get() pulls a ContactsCollector from its provider, and a static proxy that takes a collector
 * already in hand. Both end in provideContactsCollector and throw NullPointerException with the
 * shown message if it returns null.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.impl.ContactsCollector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Serves the ContactsCollector as a plain Collector by passing it through the module's provides
 * method. Every get() asks the provider again, so nothing is cached here.
 */
public final class CollectorsModule_ProvideContactsCollectorFactory implements Factory<Collector> {
  /**
   * Shared by every get(); the conversion itself happens in its provideContactsCollector.
   */
  private final CollectorsModule module;

  private final Provider<ContactsCollector> contactsCollectorProvider;

  public CollectorsModule_ProvideContactsCollectorFactory(
      CollectorsModule module, Provider<ContactsCollector> contactsCollectorProvider) {
    this.module = module;
    this.contactsCollectorProvider = contactsCollectorProvider;
  }

  @Override
  public Collector get() {
    // The provider is asked before the module is called, so a failure in the provider surfaces
    // first.
    return Preconditions.checkNotNull(
        module.provideContactsCollector(contactsCollectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only forwards to the constructor; a null argument fails at the first get(), not here.
   */
  public static CollectorsModule_ProvideContactsCollectorFactory create(
      CollectorsModule module, Provider<ContactsCollector> contactsCollectorProvider) {
    return new CollectorsModule_ProvideContactsCollectorFactory(
        module, contactsCollectorProvider);
  }

  /**
   * Skips the provider: the caller passes the collector itself, and the same null check applies.
   */
  public static Collector proxyProvideContactsCollector(
      CollectorsModule instance, ContactsCollector contactsCollector) {
    return Preconditions.checkNotNull(instance.provideContactsCollector(contactsCollector),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
