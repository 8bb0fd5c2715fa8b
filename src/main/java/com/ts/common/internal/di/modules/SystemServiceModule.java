/*
 * Gives Dagger the Android system services through provides methods that carry no scope
 * annotation, so no instance is kept here between injections. Every method but getSMSManager draws
 * its service from the injected Context, which therefore must be bound elsewhere in the component.
 */
package com.ts.common.internal.di.modules;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import dagger.Module;
import dagger.Provides;

/**
 * The system services the collectors read, asked from the Context on every call.
 */
@Module
public class SystemServiceModule {

    @Provides
    PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }

    @Provides
    SmsManager getSMSManager() {
        // SmsManager.getDefault() takes no Context and returns the manager for the default
        // subscription.
        return SmsManager.getDefault();
    }

    @Provides
    AccountManager provideAccountManager(Context context) {
        return AccountManager.get(context);
    }

    @Provides
    ConnectivityManager provideConnectivityManager(Context context) {
        // The cast is needed because getSystemService returns Object; the same holds for the
        // telephony and Wi-Fi services below.
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    ContentResolver provideContentResolver(Context context) {
        return context.getContentResolver();
    }

    @Provides
    TelephonyManager provideTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Asked from the application context, which holds the WifiManager for the whole process.
     */
    @Provides
    WifiManager provideWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
