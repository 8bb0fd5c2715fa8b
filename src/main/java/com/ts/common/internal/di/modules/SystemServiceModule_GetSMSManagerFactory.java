/*
 * Supplies an SmsManager from SystemServiceModule.getSMSManager, which takes no inputs, so this
 * factory keeps only the module. Both get() and the static proxy fail with a NullPointerException
 * when the module returns null.
 */
package com.ts.common.internal.di.modules;

import android.telephony.SmsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SystemServiceModule_GetSMSManagerFactory implements Factory<SmsManager> {
  private final SystemServiceModule module;

  public SystemServiceModule_GetSMSManagerFactory(SystemServiceModule module) {
    this.module = module;
  }

  @Override
  public SmsManager get() {
    // Each call asks the module again; no instance is kept here.
    return Preconditions.checkNotNull(
        module.getSMSManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SystemServiceModule_GetSMSManagerFactory create(SystemServiceModule module) {
    return new SystemServiceModule_GetSMSManagerFactory(module);
  }

  public static SmsManager proxyGetSMSManager(SystemServiceModule instance) {
    return Preconditions.checkNotNull(instance.getSMSManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
