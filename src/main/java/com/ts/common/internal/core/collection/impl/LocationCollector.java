/*
 * Reports the device location under the location section, asynchronously and with a time limit.
 * When the fused client is missing or fine-location permission is denied, update writes
 * enabled=false and returns at once. Otherwise it arms a 10-second timer, asks for the last known
 * location, and falls back to live updates when there is none. The first result goes through
 * reverseLocationAndFinish, which writes enabled, accuracy and either coordinates or a geocoded
 * country code before finish calls updateDone. mTimer marks a running run, and
 * stopLocationUpdatesAndTimer is the only place that removes the timer and the location request.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.internal.core.collection.CollectionAPIImpl;
import com.ts.common.internal.core.logger.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

public class LocationCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(LocationCollector.class);

    /**
     * Field names written into the location section; lat and lng are replaced by location_geocoded
     * when the country collector is enabled.
     */
    public final static String LAT_KEY = "lat";
    public final static String LONG_KEY = "lng";
    public final static String ACCURACY_KEY = "h_acc";
    public final static String LOCATION_GEOCODE_KEY = "location_geocoded";
    public final static String ENABLED_KEY = "enabled";
    /**
     * 10 * 1000 = 10 000 ms for the whole run: after it the request is removed and the run finishes
     * without a fix.
     */
    private static final int LOCATION_UPDATES_TIMEOUT_MSEC = 10 * 1000;

    /**
     * Run state: update sets mCallback and mInfo and finish clears them, while mLocationCallback
     * exists only while live updates are requested.
     */
    private Collector.CollectorCallback mCallback = null;
    private Information mInfo;
    private Context mContext;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;

    private Timer mTimer;

    @Inject
    public LocationCollector(Context context) {
        this.mContext = context;
        // Created once here; update still checks it for null before use.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        if (mFusedLocationClient == null) {
            Log.d(TAG, "FusedLocationProviderClient is unavailable, skipping update.");
            destination.put(this.getID(), ENABLED_KEY, false);
            return true;
        }

        // Only fine location is checked; without it the run ends immediately with location
        // reported as disabled.
        if (!hasPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d(TAG, "ACCESS_FINE_LOCATION is not granted, skipping update.");
            destination.put(this.getID(), ENABLED_KEY, false);
            return true;
        }

        this.mCallback = callback;
        this.mInfo = destination;

        // Clears any timer and request left from an earlier run before the new timer is armed.
        stopLocationUpdatesAndTimer();
        // The timeout also covers a last-location lookup that never answers.
        setUpLocationUpdatesTimeout();
        requestLastKnownLocation();
        // False tells the caller to wait for updateDone, which comes from finish.
        return false;
    }

    /**
     * mInfo is cleared before the callback runs, so a late last-location answer is dropped by
     * processReceivedLastLocation.
     */
    private void finish() {
        Log.d(TAG, "Collection sourceCollectionComplete");
        stopLocationUpdatesAndTimer();
        mInfo = null;
        mCallback.updateDone(this);
        mCallback = null;
    }

    @Override
    public String toString() {
        return LocationCollector.class.getSimpleName();
    }

    private boolean hasPermission(String permission) {
        return (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestLastKnownLocation() {
        Log.d(TAG, "Requesting last known location.");
        mFusedLocationClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                processReceivedLastLocation(location);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                // A failed lookup is treated like a missing last location, which starts live
                // updates.
                processReceivedLastLocation(null);
            }
        });
    }

    private void processReceivedLastLocation(Location location) {
        // A null mInfo means the run has already finished, for example after the timeout, so a
        // late answer is ignored.
        if (mInfo == null) {
            return;
        }
        if (location == null) {
            Log.d(TAG, "Last known location is null, requesting location updates.");
            startLocationUpdates();
        } else {
            Log.d(TAG, "Received a non null last known location.");
            reverseLocationAndFinish(location);
        }
    }

    private void reverseLocationAndFinish(Location location) {
        // enabled follows the system location mode whether or not a location was obtained.
        mInfo.put(this.getID(),ENABLED_KEY, isLocationEnabled());

        if (location != null) {
            // Accuracy, in meters, is stored only when the location carries one.
            if (location.hasAccuracy()) {
                mInfo.put(this.getID(), ACCURACY_KEY, location.getAccuracy());
            }
            // with the country collector enabled only the geocoded country is reported instead of coordinates
            if (CollectionAPIImpl.getEnabledCollectorsIDs().contains("country")) {
                // Geocoding runs on its own thread because getFromLocation does blocking I/O.
                // finish() is then called from that thread.
                // The timeout is stopped first, as for a live fix, so it cannot finish the run while
                // the geocoder still writes to it.
                stopLocationUpdatesAndTimer();
                final Geocoder geocoder = new Geocoder(mContext);
                ExecutorService es = Executors.newSingleThreadExecutor();
                es.execute(new Runnable() {
                    public void run() {
                        try {
                            // At most one address is requested; an empty result writes no geocoded
                            // entry but still finishes.
                            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            for (final Address address : addresses) {
                                // Stores a one-entry map whose country key holds the address's
                                // country code.
                                mInfo.put((getID()), LOCATION_GEOCODE_KEY, new HashMap<String, String>() {
                                    {
                                        put("country", address.getCountryCode());
                                    }
                                });
                            }
                        } catch (IOException e) {
                            Log.w(TAG, "failed to get reverse geolocation data", e);
                        }

                        finish();
                    }
                });
                // The thread ends once the geocoding task is done.
                es.shutdown();
            } else {
                // Without the country collector, raw latitude and longitude are stored and the run
                // finishes on the current thread.
                mInfo.put(this.getID(), LAT_KEY, location.getLatitude());
                mInfo.put(this.getID(), LONG_KEY, location.getLongitude());
                finish();
            }
        } else {
            Log.w(TAG, "Failed to get location fix");
            finish();
        }
    }

    private void startLocationUpdates() {
        // Each result uses the first non-null location and ignores the rest.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Stopping first removes the request and the timer, so a second result or the
                // timeout cannot start another finish.
                stopLocationUpdatesAndTimer();
                if (locationResult == null) {
                    Log.d(TAG, "Received null location from location updates");
                    reverseLocationAndFinish(null);
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        Log.d(TAG, "Received location from location updates");
                        reverseLocationAndFinish(location);
                        return;
                    }
                }
                Log.d(TAG, "No valid location received from location updates.");
                reverseLocationAndFinish(null);
            }
        };
        mFusedLocationClient.requestLocationUpdates(createLocationRequest(), mLocationCallback, null);
    }

    /**
     * Protected so a subclass can replace it: 1000 ms interval and fastest interval at balanced
     * power, so about ten results could arrive within the 10 s timeout, though only the first is
     * used.
     */
    protected LocationRequest createLocationRequest() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        return locationRequest;
    }

    private void setUpLocationUpdatesTimeout() {
        mTimer = new Timer();
        // The task runs on the Timer's background thread once the timeout expires, removes the
        // pending request and finishes without a fix.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopLocationUpdatesAndTimer();
                reverseLocationAndFinish(null);
            }
        }, LOCATION_UPDATES_TIMEOUT_MSEC);
    }

    /**
     * Synchronized because it is reached from update, the location callback, the timer thread and
     * the geocoding thread.
     */
    private synchronized void stopLocationUpdatesAndTimer() {
        // mTimer marks an active run, so a second call (result and timeout racing) does
        // nothing.
        if (mTimer != null) {
            Log.d(TAG, "Stopping the timer and removing location updates");
            if (mLocationCallback != null) {
                // Removing the stored callback stops further onLocationResult calls for this run.
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
            mLocationCallback = null;
            // cancel then purge drops the pending task; calling cancel from inside the timer's own
            // task is allowed.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    private boolean isLocationEnabled() {
        // Defaults to OFF, so a missing setting reports location as disabled.
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        try {
            locationMode = Settings.Secure.getInt(mContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "failed to read location settings");
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    @Override
    public String getID(){
        // Section name for every value this collector writes.
        return "location";
    }

}
