/*
 * Dagger Factory that constructs a LocationCollector from a Context provider, reading it on every
 * get.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationCollector_Factory implements Factory<LocationCollector> {
  private final Provider<Context> contextProvider;

  public LocationCollector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationCollector get() {
    // Each call builds a new collector, which creates its own fused location client.
    return new LocationCollector(contextProvider.get());
  }

  public static LocationCollector_Factory create(Provider<Context> contextProvider) {
    return new LocationCollector_Factory(contextProvider);
  }
}
