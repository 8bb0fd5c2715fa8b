/*
 * Factory for the CameraCharacteristicsProvider binding. It needs only the module, because
 * RootModule.provideCameraCharacteristicsProvider takes no dependencies.
 */
package com.ts.sdkhost.di;

import com.ts.common.internal.core.external_authenticators.device.camera.CameraCharacteristicsProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideCameraCharacteristicsProviderFactory implements Factory<CameraCharacteristicsProvider> {
  private final RootModule module;

  public RootModule_ProvideCameraCharacteristicsProviderFactory(RootModule module) {
    this.module = module;
  }

  @Override
  public CameraCharacteristicsProvider get() {
    // Each call creates a new provider object for the current API level. checkNotNull turns a null
    // result into NullPointerException.
    return Preconditions.checkNotNull(module.provideCameraCharacteristicsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideCameraCharacteristicsProviderFactory create(RootModule module) {
    return new RootModule_ProvideCameraCharacteristicsProviderFactory(module);
  }

  public static CameraCharacteristicsProvider proxyProvideCameraCharacteristicsProvider(
      RootModule instance) {
    return Preconditions.checkNotNull(instance.provideCameraCharacteristicsProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
