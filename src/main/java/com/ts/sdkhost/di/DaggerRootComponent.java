/*
 * Assembles the object graph behind RootComponent. A Builder gathers three modules, the private
 * constructor hands them to initialize, and initialize chains factory objects so that each
 * dependency is reached through a Provider instead of being built up front. Most providers are
 * wrapped in DoubleCheck, so the first get() builds the object and later calls on the same
 * component return that instance. The context provider feeds nearly every factory, the encryptor
 * feeds storage, biometrics and most collectors, and nine Collector providers converge on the
 * CollectionAPI implementation.
 */
package com.ts.sdkhost.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.collection.CollectionAPIImpl_Factory;
import com.ts.common.internal.core.collection.impl.AccountsCollector_Factory;
import com.ts.common.internal.core.collection.impl.BluetoothDevicesCollector_Factory;
import com.ts.common.internal.core.collection.impl.ContactsCollector_Factory;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector_Factory;
import com.ts.common.internal.core.collection.impl.ExternalSDKDetailsCollector_Factory;
import com.ts.common.internal.core.collection.impl.HWAuthenticatorsCollector_Factory;
import com.ts.common.internal.core.collection.impl.LocationCollector_Factory;
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector_Factory;
import com.ts.common.internal.core.collection.impl.PackagesCollector_Factory;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.device.camera.CameraCharacteristicsProvider;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.external_authenticators.face.cognitec.FaceServerAuthenticatorInitializer_Factory;
import com.ts.common.internal.core.storage.PreferencesGlobalStorageService_Factory;
import com.ts.common.internal.core.utils.AsyncInitializer;
import com.ts.common.internal.core.utils.AsyncInitializerImpl_Factory;
import com.ts.common.internal.di.modules.CollectorsModule;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideAccountsCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideBTDevicesCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideCollectionApiFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideContactsCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideDeviceDetailsCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideExternalSDKDetailsCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideHWAuthenticatorsCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideLocationCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvideOwnerDetailsCollectorFactory;
import com.ts.common.internal.di.modules.CollectorsModule_ProvidePackagesCollectorFactory;
import com.ts.common.internal.di.modules.SystemServiceModule;
import com.ts.common.internal.di.modules.SystemServiceModule_GetPackageManagerFactory;
import com.ts.common.internal.di.modules.SystemServiceModule_ProvideAccountManagerFactory;
import com.ts.common.internal.di.modules.SystemServiceModule_ProvideConnectivityManagerFactory;
import com.ts.common.internal.di.modules.SystemServiceModule_ProvideContentResolverFactory;
import com.ts.common.internal.di.modules.SystemServiceModule_ProvideTelephonyManagerFactory;
import com.ts.common.internal.di.modules.SystemServiceModule_ProvideWifiManagerFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Holds one field per link in the dependency chain. Fields typed as a concrete _Factory are plain
 * steps that this class does not cache, while the Provider fields assigned from
 * DoubleCheck.provider keep their first result.
 */
public final class DaggerRootComponent implements RootComponent {
  private AsyncInitializerImpl_Factory asyncInitializerImplProvider;

  private Provider<AsyncInitializer> provideAsyncInitializerProvider;

  private Provider<CameraCharacteristicsProvider> provideCameraCharacteristicsProvider;

  private Provider<Context> provideContextProvider;

  private Provider<Encryptor> provideEncryptorProvider;

  private PreferencesGlobalStorageService_Factory preferencesGlobalStorageServiceProvider;

  private Provider<GlobalStorageService> provideGlobalStorageServiceProvider;

  private Provider<BiometricCryptographyProvider> provideBiometricAuthenticatorProvider;

  /**
   * Each collector appears as a pair: a plain factory that builds the concrete collector from its
   * own inputs, and a cached Provider<Collector> that passes it through CollectorsModule.
   */
  private OwnerDetailsCollector_Factory ownerDetailsCollectorProvider;

  private Provider<Collector> provideOwnerDetailsCollectorProvider;

  /**
   * System-service factories are not wrapped in DoubleCheck here, so each get() goes back through
   * SystemServiceModule with the shared Context.
   */
  private SystemServiceModule_ProvideTelephonyManagerFactory provideTelephonyManagerProvider;

  private SystemServiceModule_ProvideContentResolverFactory provideContentResolverProvider;

  private ContactsCollector_Factory contactsCollectorProvider;

  private Provider<Collector> provideContactsCollectorProvider;

  private SystemServiceModule_ProvideAccountManagerFactory provideAccountManagerProvider;

  private AccountsCollector_Factory accountsCollectorProvider;

  private Provider<Collector> provideAccountsCollectorProvider;

  private LocationCollector_Factory locationCollectorProvider;

  private Provider<Collector> provideLocationCollectorProvider;

  private SystemServiceModule_GetPackageManagerFactory getPackageManagerProvider;

  private PackagesCollector_Factory packagesCollectorProvider;

  private Provider<Collector> providePackagesCollectorProvider;

  private BluetoothDevicesCollector_Factory bluetoothDevicesCollectorProvider;

  private Provider<Collector> provideBTDevicesCollectorProvider;

  private SystemServiceModule_ProvideWifiManagerFactory provideWifiManagerProvider;

  private SystemServiceModule_ProvideConnectivityManagerFactory provideConnectivityManagerProvider;

  private DeviceDetailsCollector_Factory deviceDetailsCollectorProvider;

  private Provider<Collector> provideDeviceDetailsCollectorProvider;

  private FaceServerAuthenticatorInitializer_Factory faceServerAuthenticatorInitializerProvider;

  private Provider<AsyncAuthenticatorInitializer> provideFaceServerAuthenticatorInitializerProvider;

  private ExternalSDKDetailsCollector_Factory externalSDKDetailsCollectorProvider;

  private Provider<Collector> provideExternalSDKDetailsCollectorProvider;

  private HWAuthenticatorsCollector_Factory hWAuthenticatorsCollectorProvider;

  private Provider<Collector> provideHWAuthenticatorsCollectorProvider;

  private CollectionAPIImpl_Factory collectionAPIImplProvider;

  private Provider<CollectionAPI> provideCollectionApiProvider;

  /**
   * Used only by getPackageManager(); it is copied from the builder as the last step of
   * initialize.
   */
  private SystemServiceModule systemServiceModule;

  /**
   * Only reachable through Builder.build(), which ensures all three modules are non-null before
   * initialize reads them.
   */
  private DaggerRootComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public PackageManager getPackageManager() {
    // Bypasses getPackageManagerProvider and asks the module directly on every call, passing the
    // cached Context. It depends on systemServiceModule being set at the end of initialize, which
    // the constructor has already run by the time any caller holds this component.
    return SystemServiceModule_GetPackageManagerFactory.proxyGetPackageManager(systemServiceModule, provideContextProvider.get());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters throughout this method. Each factory receives the provider objects themselves,
    // so a provider must be assigned before any line that passes it on, or the later factory would
    // hold null. Context comes first because almost everything depends on it.
    this.provideContextProvider = DoubleCheck.provider(RootModule_ProvideContextFactory.create(builder.rootModule));
    // Cached so that storage, biometrics and the collectors all share one encryptor instance.
    this.provideEncryptorProvider = DoubleCheck.provider(RootModule_ProvideEncryptorFactory.create(builder.rootModule, provideContextProvider));
    // Builds the preferences-backed storage from Context and the encryptor. It is reached only
    // through the cached GlobalStorageService provider on the next line, so one storage service
    // exists per component.
    this.preferencesGlobalStorageServiceProvider = PreferencesGlobalStorageService_Factory.create(provideContextProvider, provideEncryptorProvider);
    this.provideGlobalStorageServiceProvider = DoubleCheck.provider(RootModule_ProvideGlobalStorageServiceFactory.create(builder.rootModule, preferencesGlobalStorageServiceProvider));
    // Cached, and later reused by the hardware authenticators collector, so the accessor and that
    // collector see the same biometric provider.
    this.provideBiometricAuthenticatorProvider = DoubleCheck.provider(RootModule_ProvideBiometricAuthenticatorFactory.create(builder.rootModule, provideContextProvider, provideEncryptorProvider));
    // These system-service factories depend only on Context and are shared by several collectors
    // below. The package manager factory, for example, feeds the device details, packages and
    // hardware authenticators collectors.
    this.provideTelephonyManagerProvider = SystemServiceModule_ProvideTelephonyManagerFactory.create(builder.systemServiceModule, provideContextProvider);
    this.provideWifiManagerProvider = SystemServiceModule_ProvideWifiManagerFactory.create(builder.systemServiceModule, provideContextProvider);
    this.provideContentResolverProvider = SystemServiceModule_ProvideContentResolverFactory.create(builder.systemServiceModule, provideContextProvider);
    this.provideConnectivityManagerProvider = SystemServiceModule_ProvideConnectivityManagerFactory.create(builder.systemServiceModule, provideContextProvider);
    this.getPackageManagerProvider = SystemServiceModule_GetPackageManagerFactory.create(builder.systemServiceModule, provideContextProvider);
    // Needs only the root module, but it must exist before the next statement, which passes it to
    // device details.
    this.provideCameraCharacteristicsProvider = DoubleCheck.provider(RootModule_ProvideCameraCharacteristicsProviderFactory.create(builder.rootModule));
    // Device details takes the most inputs, eight providers: Context, the encryptor, the camera
    // characteristics, and every system service except the account manager.
    this.deviceDetailsCollectorProvider = DeviceDetailsCollector_Factory.create(provideContextProvider, provideTelephonyManagerProvider, provideWifiManagerProvider, provideContentResolverProvider, 
        provideConnectivityManagerProvider, getPackageManagerProvider, provideEncryptorProvider, provideCameraCharacteristicsProvider);
    // CollectorsModule chooses which Collector is returned, and DoubleCheck keeps the first
    // result, so later requests within this component get the same device details collector.
    this.provideDeviceDetailsCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideDeviceDetailsCollectorFactory.create(builder.collectorsModule, deviceDetailsCollectorProvider));
    this.contactsCollectorProvider = ContactsCollector_Factory.create(provideContentResolverProvider);
    this.provideContactsCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideContactsCollectorFactory.create(builder.collectorsModule, contactsCollectorProvider));
    // The account manager factory is only needed from here on, by the accounts and owner details
    // collectors, so it is created just before them.
    this.provideAccountManagerProvider = SystemServiceModule_ProvideAccountManagerFactory.create(builder.systemServiceModule, provideContextProvider);
    this.accountsCollectorProvider = AccountsCollector_Factory.create(provideAccountManagerProvider, provideEncryptorProvider);
    this.provideAccountsCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideAccountsCollectorFactory.create(builder.collectorsModule, accountsCollectorProvider));
    this.locationCollectorProvider = LocationCollector_Factory.create(provideContextProvider);
    this.provideLocationCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideLocationCollectorFactory.create(builder.collectorsModule, locationCollectorProvider));
    // Combines the account manager, the content resolver and the encryptor, so the providers
    // assigned above for all three must already exist.
    this.ownerDetailsCollectorProvider = OwnerDetailsCollector_Factory.create(provideAccountManagerProvider, provideContentResolverProvider, provideEncryptorProvider);
    this.provideOwnerDetailsCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideOwnerDetailsCollectorFactory.create(builder.collectorsModule, ownerDetailsCollectorProvider));
    this.packagesCollectorProvider = PackagesCollector_Factory.create(getPackageManagerProvider, provideEncryptorProvider);
    this.providePackagesCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvidePackagesCollectorFactory.create(builder.collectorsModule, packagesCollectorProvider));
    this.bluetoothDevicesCollectorProvider = BluetoothDevicesCollector_Factory.create(provideEncryptorProvider);
    this.provideBTDevicesCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideBTDevicesCollectorFactory.create(builder.collectorsModule, bluetoothDevicesCollectorProvider));
    // The initializer is cached on the next line, so the external SDK collector and the async
    // initializer below receive the same instance.
    this.faceServerAuthenticatorInitializerProvider = FaceServerAuthenticatorInitializer_Factory.create(provideContextProvider);
    this.provideFaceServerAuthenticatorInitializerProvider = DoubleCheck.provider(RootModule_ProvideFaceServerAuthenticatorInitializerFactory.create(builder.rootModule, faceServerAuthenticatorInitializerProvider));
    this.externalSDKDetailsCollectorProvider = ExternalSDKDetailsCollector_Factory.create(provideContextProvider, provideFaceServerAuthenticatorInitializerProvider);
    this.provideExternalSDKDetailsCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideExternalSDKDetailsCollectorFactory.create(builder.collectorsModule, externalSDKDetailsCollectorProvider));
    // Reuses the cached biometric provider and the uncached package manager factory.
    this.hWAuthenticatorsCollectorProvider = HWAuthenticatorsCollector_Factory.create(provideBiometricAuthenticatorProvider, getPackageManagerProvider);
    this.provideHWAuthenticatorsCollectorProvider = DoubleCheck.provider(CollectorsModule_ProvideHWAuthenticatorsCollectorFactory.create(builder.collectorsModule, hWAuthenticatorsCollectorProvider));
    // Receives Context and the nine cached collector providers. The arguments are positional, so
    // their order must match the factory's create signature exactly.
    this.collectionAPIImplProvider = CollectionAPIImpl_Factory.create(provideContextProvider, provideDeviceDetailsCollectorProvider, provideContactsCollectorProvider, provideAccountsCollectorProvider, provideLocationCollectorProvider, provideOwnerDetailsCollectorProvider, providePackagesCollectorProvider, provideBTDevicesCollectorProvider, provideExternalSDKDetailsCollectorProvider, provideHWAuthenticatorsCollectorProvider);
    this.provideCollectionApiProvider = DoubleCheck.provider(CollectorsModule_ProvideCollectionApiFactory.create(builder.collectorsModule, collectionAPIImplProvider));
    // Depends only on the shared face server initializer provider.
    this.asyncInitializerImplProvider = AsyncInitializerImpl_Factory.create(provideFaceServerAuthenticatorInitializerProvider);
    this.provideAsyncInitializerProvider = DoubleCheck.provider(RootModule_ProvideAsyncInitializerFactory.create(builder.rootModule, asyncInitializerImplProvider));
    // Assigned last and read only by getPackageManager(). Build and initialize finish before any
    // caller holds the component, so it is set by the time that method runs.
    this.systemServiceModule = builder.systemServiceModule;
  }

  @Override
  public Context context() {
    // Like the other accessors except getPackageManager, this reads a cached provider, so repeated
    // calls return the same object.
    return provideContextProvider.get();
  }

  @Override
  public GlobalStorageService globalStorageService() {
    return provideGlobalStorageServiceProvider.get();
  }

  @Override
  public Encryptor encryptor() {
    return provideEncryptorProvider.get();
  }

  @Override
  public BiometricCryptographyProvider biometricSignatureProvider() {
    return provideBiometricAuthenticatorProvider.get();
  }

  @Override
  public CollectionAPI collectionAPI() {
    return provideCollectionApiProvider.get();
  }

  @Override
  public AsyncAuthenticatorInitializer faceServerAuthenticatorInitializer() {
    return provideFaceServerAuthenticatorInitializerProvider.get();
  }

  @Override
  public AsyncInitializer asyncInitializer() {
    return provideAsyncInitializerProvider.get();
  }

  /**
   * Collects modules before build(). Each setter rejects null through Preconditions.checkNotNull
   * and returns this for chaining.
   */
  public static final class Builder {
    private SystemServiceModule systemServiceModule;

    private CollectorsModule collectorsModule;

    private RootModule rootModule;

    private Builder() {
    }

    /**
     * Only rootModule is required, and without it build() throws IllegalStateException naming that
     * module's class. The other two default to new instances that are written back into the
     * builder, so a second build() reuses those modules but creates a separate component with its
     * own cached objects.
     */
    public RootComponent build() {
      if (rootModule == null) {
        throw new IllegalStateException(RootModule.class.getCanonicalName() + " must be set");
      }
      if (systemServiceModule == null) {
        this.systemServiceModule = new SystemServiceModule();
      }
      if (collectorsModule == null) {
        this.collectorsModule = new CollectorsModule();
      }
      return new DaggerRootComponent(this);
    }

    public Builder rootModule(RootModule rootModule) {
      this.rootModule = Preconditions.checkNotNull(rootModule);
      return this;
    }

    /**
     * Optional; if it is never called, build() supplies a default CollectorsModule.
     */
    public Builder collectorsModule(CollectorsModule collectorsModule) {
      this.collectorsModule = Preconditions.checkNotNull(collectorsModule);
      return this;
    }

    /**
     * Optional; if it is never called, build() supplies a default SystemServiceModule, which is
     * also the one that getPackageManager() will use.
     */
    public Builder systemServiceModule(SystemServiceModule systemServiceModule) {
      this.systemServiceModule = Preconditions.checkNotNull(systemServiceModule);
      return this;
    }
  }
}
