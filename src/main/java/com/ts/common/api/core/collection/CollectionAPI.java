package com.ts.common.api.core.collection;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Runs the enabled collectors and hands back their data as one result. The enabled set is shared
 * by the whole process.
 */
public abstract class CollectionAPI {

    protected static final Set<String> sEnabledCollectors = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Replaces the enabled set with the given collector IDs.
     */
    public static void setEnabledCollectors(String[] collectorIds) {
        synchronized (sEnabledCollectors) {
            sEnabledCollectors.clear();
            sEnabledCollectors.addAll(Arrays.asList(collectorIds));
        }
    }

    /**
     * The callback is called once, when every enabled collector is done, possibly on another
     * thread.
     */
    public abstract void collectAllData(CollectionCallback callback, Map<String, Object> context);

    public interface CollectionCallback {
        void collectionComplete(CollectionResult result);
    }
}
