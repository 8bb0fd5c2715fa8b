/*
 * Declares the SDK host's singleton Dagger component, assembled from RootModule,
 * SystemServiceModule and CollectorsModule. Each method lets code outside the graph fetch one
 * binding: the application Context, storage, encryption, biometric cryptography, collection, async
 * initializers and the PackageManager.
 */
package com.ts.sdkhost.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.external_authenticators.AsyncAuthenticatorInitializer;
import com.ts.common.internal.core.external_authenticators.device.native_bio.BiometricCryptographyProvider;
import com.ts.common.internal.core.utils.AsyncInitializer;
import com.ts.common.internal.di.modules.CollectorsModule;
import com.ts.common.internal.di.modules.SystemServiceModule;

import dagger.Component;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The SDK host's object graph: one instance of each of these per component.
 */
@Singleton
@Component(modules = {RootModule.class, SystemServiceModule.class, CollectorsModule.class})
public interface RootComponent {

    Context context();

    GlobalStorageService globalStorageService();

    Encryptor encryptor();

    BiometricCryptographyProvider biometricSignatureProvider();

    CollectionAPI collectionAPI();

    // The FACE_SERVER qualifier selects that named AsyncAuthenticatorInitializer binding; without
    // it Dagger would look for an unqualified one.
    @Named("FACE_SERVER")
    AsyncAuthenticatorInitializer faceServerAuthenticatorInitializer();

    AsyncInitializer asyncInitializer();

    PackageManager getPackageManager();
}
