/*
 * Dagger module that exposes nine concrete collectors as the common Collector type, each with its
 * own string qualifier, and exposes the collection API implementation as CollectionAPI. Each
 * provider returns the instance Dagger supplies for its parameter. These methods therefore add
 * only the binding type, the qualifier and the singleton scope, and changing a name changes what
 * consumers must request.
 */
package com.ts.common.internal.di.modules;

import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.api.core.collection.Collector;
import com.ts.common.internal.core.collection.CollectionAPIImpl;
import com.ts.common.internal.core.collection.impl.AccountsCollector;
import com.ts.common.internal.core.collection.impl.BluetoothDevicesCollector;
import com.ts.common.internal.core.collection.impl.ContactsCollector;
import com.ts.common.internal.core.collection.impl.DeviceDetailsCollector;
import com.ts.common.internal.core.collection.impl.ExternalSDKDetailsCollector;
import com.ts.common.internal.core.collection.impl.HWAuthenticatorsCollector;
import com.ts.common.internal.core.collection.impl.LocationCollector;
import com.ts.common.internal.core.collection.impl.OwnerDetailsCollector;
import com.ts.common.internal.core.collection.impl.PackagesCollector;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Binds each collector, one instance per component, under the name the collection API asks for.
 */
@Module
public class CollectorsModule {

    @Provides
    @Singleton
    @Named("DEVICE_DETAILS")
    Collector provideDeviceDetailsCollector(DeviceDetailsCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("CONTACTS")
    Collector provideContactsCollector(ContactsCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("ACCOUNTS")
    Collector provideAccountsCollector(AccountsCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("LOCATION")
    Collector provideLocationCollector(LocationCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("OWNER_DETAILS")
    Collector provideOwnerDetailsCollector(OwnerDetailsCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("PACKAGES")
    Collector providePackagesCollector(PackagesCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("BT_DEVICES")
    Collector provideBTDevicesCollector(BluetoothDevicesCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("EXTERNAL_SDK_DETAILS")
    Collector provideExternalSDKDetailsCollector(ExternalSDKDetailsCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    @Named("HW_AUTHENTICATORS")
    Collector provideHWAuthenticatorsCollector(HWAuthenticatorsCollector collector) {
        return collector;
    }

    @Provides
    @Singleton
    CollectionAPI provideCollectionApi(CollectionAPIImpl collectionAPI) {
        return collectionAPI;
    }
}
