/*
 * Builds LegacyPreferencesGlobalStorageService for Dagger's Factory interface. Each get call takes
 * a Context from the provider and constructs a new instance, which also runs that constructor's
 * migration check. create is a static shortcut for the constructor.
 */
package com.ts.common.internal.core.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LegacyPreferencesGlobalStorageService_Factory implements Factory<LegacyPreferencesGlobalStorageService> {
  private final Provider<Context> _contextProvider;

  public LegacyPreferencesGlobalStorageService_Factory(Provider<Context> _contextProvider) {
    this._contextProvider = _contextProvider;
  }

  @Override
  public LegacyPreferencesGlobalStorageService get() {
    return new LegacyPreferencesGlobalStorageService(_contextProvider.get());
  }

  public static LegacyPreferencesGlobalStorageService_Factory create(Provider<Context> _contextProvider) {
    return new LegacyPreferencesGlobalStorageService_Factory(_contextProvider);
  }
}
