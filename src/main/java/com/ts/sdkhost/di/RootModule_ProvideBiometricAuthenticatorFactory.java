/*
 * Factory through which Dagger obtains the BiometricCryptographyProvider binding. Each get() pulls
 * a Context and an Encryptor from their providers, runs RootModule.provideBiometricAuthenticator
 * and rejects a null result. proxyProvideBiometricAuthenticator does the same with values passed
 * in directly.
 */
package com.ts.sdkhost.di;

import android.content.Context;

import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RootModule_ProvideBiometricAuthenticatorFactory implements Factory<BiometricCryptographyProvider> {
  private final RootModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Encryptor> encryptorProvider;

  public RootModule_ProvideBiometricAuthenticatorFactory(RootModule module,
      Provider<Context> contextProvider, Provider<Encryptor> encryptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.encryptorProvider = encryptorProvider;
  }

  @Override
  public BiometricCryptographyProvider get() {
    // Each call repeats the whole fallback search in the module method, including its
    // ServiceLoader lookup and init call. It holds no cached instance.
    return Preconditions.checkNotNull(module.provideBiometricAuthenticator(contextProvider.get(), encryptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RootModule_ProvideBiometricAuthenticatorFactory create(RootModule module,
      Provider<Context> contextProvider, Provider<Encryptor> encryptorProvider) {
    return new RootModule_ProvideBiometricAuthenticatorFactory(module, contextProvider, encryptorProvider);
  }

  // Takes an explicit module instance instead of the stored one, so it works without constructing
  // a factory.
  public static BiometricCryptographyProvider proxyProvideBiometricAuthenticator(RootModule instance,
      Context context, Encryptor encryptor) {
    return Preconditions.checkNotNull(instance.provideBiometricAuthenticator(context, encryptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
