/*
 * Fills an Information record with device properties in one synchronous update() call, storing
 * every value under this collector's ID as its namespace. The constructor injects the Android
 * services once and keeps them for reuse. The Encryptor both hashes the Android ID and reports
 * whether keys live in hardware. Only the network lookup is guarded: a missing permission drops
 * the connection entry and collection goes on, while failures from any other call reach the
 * caller.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.external_authenticators.device.camera.CameraCharacteristicsProvider;
import com.ts.common.internal.core.logger.Log;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Synchronous collector of the device's make, system, screen, locale, network, telephony and
 * cameras. The Android ID is reported only as a hash.
 */
public class DeviceDetailsCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(DeviceDetailsCollector.class);

    private Context mContext;
    private TelephonyManager mTelephonyManager;
    private WifiManager mWifiManager;
    private ContentResolver mContentResolver;
    private ConnectivityManager mConnectivityManager;
    private PackageManager mPackageManager;
    private Encryptor mEncryptor;
    private CameraCharacteristicsProvider mCameraCharacteristicsProvider;

    @Inject
    public DeviceDetailsCollector(Context context, TelephonyManager telephonyManager, WifiManager wifiManager,
                                  ContentResolver contentResolver, ConnectivityManager connectivityManager,
                                  PackageManager packageManager, Encryptor encryptor,
                                  CameraCharacteristicsProvider cameraCharacteristicsProvider) {
        this.mContext = context;
        this.mTelephonyManager = telephonyManager;
        this.mWifiManager = wifiManager;
        this.mContentResolver = contentResolver;
        this.mConnectivityManager = connectivityManager;
        this.mPackageManager = packageManager;
        this.mEncryptor = encryptor;
        this.mCameraCharacteristicsProvider = cameraCharacteristicsProvider;
    }

    /**
     * Writes every entry and then returns true. The callback and context arguments are not read,
     * because all values are available at once.
     */
    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        destination.put(getID(), "manufacturer", Build.MANUFACTURER);
        destination.put(getID(), "model", Build.MODEL);
        destination.put(getID(), "os_type", "Android");
        destination.put(getID(), "os_version", Build.VERSION.RELEASE);
        destination.put(getID(), "api_level", Build.VERSION.SDK_INT);
        // The raw ANDROID_ID is never stored; only the nhash result goes under device_id.
        destination.put(getID(), "device_id", mEncryptor.nhash(Settings.Secure.getString(mContentResolver, Settings.Secure.ANDROID_ID)));
        destination.put(getID(), "keys_in_hardware", mEncryptor.hasHWSecurityForKeys());

        // Metrics come from the context's current resources. densityDpi is the bucketed density,
        // for example 480 for an xxhdpi screen, not the measured one.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        destination.put(getID(), "screen_width", metrics.widthPixels);
        destination.put(getID(), "screen_height", metrics.heightPixels);
        destination.put(getID(), "screen_density", metrics.densityDpi);
        // The locale is stored in its toString form, such as en_US, and the timezone as an ID,
        // such as Europe/London.
        destination.put(getID(), "locale", Locale.getDefault().toString());
        destination.put(getID(), "timezone", TimeZone.getDefault().getID());

        destination.put(getID(), "has_telephony", mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
        // Carrier and SIM country are read whatever has_telephony says, so both keys are written
        // on every device.
        destination.put(getID(), "carrier", mTelephonyManager.getNetworkOperatorName());
        destination.put(getID(), "sim_country", mTelephonyManager.getSimCountryIso());
        destination.put(getID(), "wifi_enabled", mWifiManager.isWifiEnabled());
        // Only this lookup catches SecurityException. Without ACCESS_NETWORK_STATE the connection
        // key is left out instead of the whole update failing.
        try {
            NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
            // A connected network reports its type name, such as WIFI or MOBILE. No active
            // network, or one that is not connected yet, yields none.
            destination.put(getID(), "connection", network != null && network.isConnected() ? network.getTypeName() : "none");
        } catch (SecurityException e) {
            Log.d(TAG, "ACCESS_NETWORK_STATE is not granted, connection skipped.");
        }

        // The provider returns 0 for a missing or unreadable camera, so both focal-length keys are
        // always written.
        destination.put(getID(), "front_camera_focal_length", mCameraCharacteristicsProvider.getFocalLength(mContext, true));
        destination.put(getID(), "back_camera_focal_length", mCameraCharacteristicsProvider.getFocalLength(mContext, false));
        return true;
    }

    @Override
    public String toString() {
        return DeviceDetailsCollector.class.getSimpleName();
    }

    @Override
    public String getID() {
        // Namespace under which update() stores each of its values in the destination.
        return "device_details";
    }
}
