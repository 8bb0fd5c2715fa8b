/*
 * Runs one collection pass over the nine injected collectors. It keeps the ones allowed by the
 * process-wide enabled set and starts each on the calling thread. A shared callback removes each
 * finished collector from a pending set, from any thread. All collectors write into one
 * synchronized object that is also the delivered result. The completion callback is posted to the
 * main looper when the pending set empties.
 */
package com.ts.common.internal.core.collection;

import android.content.Context;
import android.os.Handler;

import com.ts.common.api.core.collection.CollectionAPI;
import com.ts.common.api.core.collection.CollectionResult;
import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.internal.core.logger.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Starts every enabled collector at once, waits for the asynchronous ones and posts the single
 * result to the main thread. A collector that throws counts as done with what it wrote.
 */
public class CollectionAPIImpl extends CollectionAPI {

    private static final String TAG = Log.getLogTag(CollectionAPIImpl.class);

    /**
     * The country has no collector of its own: the location collector reports it.
     */
    private static final String COUNTRY_ID = "country";
    private static final String LOCATION_ID = "location";

    private final Context mContext;
    private final List<Collector> mCollectors;

    @Inject
    public CollectionAPIImpl(Context context,
                             @Named("DEVICE_DETAILS") Collector deviceDetailsCollector,
                             @Named("CONTACTS") Collector contactsCollector,
                             @Named("ACCOUNTS") Collector accountsCollector,
                             @Named("LOCATION") Collector locationCollector,
                             @Named("OWNER_DETAILS") Collector ownerDetailsCollector,
                             @Named("PACKAGES") Collector packagesCollector,
                             @Named("BT_DEVICES") Collector btDevicesCollector,
                             @Named("EXTERNAL_SDK_DETAILS") Collector externalSDKDetailsCollector,
                             @Named("HW_AUTHENTICATORS") Collector hwAuthenticatorsCollector) {
        mContext = context;
        // Start order of the collectors; Arrays.asList gives a fixed-size list, so the set of
        // collectors never changes after construction.
        mCollectors = Arrays.asList(deviceDetailsCollector, contactsCollector, accountsCollector, locationCollector,
                ownerDetailsCollector, packagesCollector, btDevicesCollector, externalSDKDetailsCollector, hwAuthenticatorsCollector);
    }

    public static Collection<String> getEnabledCollectorsIDs() {
        synchronized (sEnabledCollectors) {
            // Snapshot taken under the set's lock, so a concurrent setEnabledCollectors is never
            // seen half-applied and the caller can iterate without locking.
            return new HashSet<>(sEnabledCollectors);
        }
    }

    @Override
    public void collectAllData(final CollectionCallback callback, Map<String, Object> context) {
        Collection<String> enabled = getEnabledCollectorsIDs();
        final List<Collector> collectors = new ArrayList<>();
        for (Collector collector : mCollectors) {
            // Example: with enabled = {"country"}, the location collector is picked although its
            // own ID is absent. With {"location", "country"} it is still added once, since each
            // collector is visited once.
            if (enabled.contains(collector.getID()) || (LOCATION_ID.equals(collector.getID()) && enabled.contains(COUNTRY_ID))) {
                collectors.add(collector);
            }
        }

        final CollectedInformation information = new CollectedInformation();
        // Every collector is pending before the first one starts, so an early callback cannot
        // complete the run.
        final Set<Collector> pending = new HashSet<>(collectors);
        Collector.CollectorCallback collectorCallback = new Collector.CollectorCallback() {
            @Override
            public void updateDone(Collector collector) {
                boolean last;
                synchronized (pending) {
                    // remove returns false for a collector already removed, so a repeated
                    // updateDone, or a collector that called back and also returned true, cannot
                    // deliver twice. Only the call that empties the set delivers.
                    last = pending.remove(collector) && pending.isEmpty();
                }
                if (last) {
                    deliver(callback, information);
                }
            }
        };

        // With nothing enabled the loop below does nothing and no updateDone would ever fire, so
        // the empty result is delivered here.
        if (collectors.isEmpty()) {
            deliver(callback, information);
        }
        for (Collector collector : collectors) {
            boolean done;
            try {
                done = collector.update(information, collectorCallback, context);
            } catch (Exception e) {
                Log.e(TAG, "collector failed: " + collector.getID(), e);
                // Counted as finished so that one throwing collector cannot keep the run waiting;
                // whatever it put before throwing stays in the result.
                done = true;
            }
            if (done) {
                collectorCallback.updateDone(collector);
            }
        }
    }

    private void deliver(final CollectionCallback callback, final CollectionResult result) {
        Log.d(TAG, "collection complete");
        // The callback always runs later on the main thread, even when deliver itself is called on
        // the main thread.
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.collectionComplete(result);
            }
        });
    }

    /**
     * The write target and the delivered result are one object; toJSON reads the maps at call
     * time, not at delivery.
     */
    private static class CollectedInformation implements Information, CollectionResult {

        private final Map<String, Map<String, Object>> mData = new HashMap<>();

        @Override
        public synchronized void put(String collectorId, String key, Object value) {
            Map<String, Object> collectorData = mData.get(collectorId);
            if (collectorData == null) {
                collectorData = new HashMap<>();
                mData.put(collectorId, collectorData);
            }
            collectorData.put(key, value);
        }

        @Override
        public synchronized JSONObject toJSON() {
            // Built under the same lock as put, so no collector writes while the maps are copied.
            return new JSONObject(mData);
        }
    }
}
