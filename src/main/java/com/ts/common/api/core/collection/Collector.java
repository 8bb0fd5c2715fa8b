package com.ts.common.api.core.collection;

import java.util.Map;

/**
 * Gathers one kind of device data under its ID.
 */
public interface Collector {

    String getID();

    /**
     * Writes this collector's data into destination.
     *
     * @return true when the data is complete on return; false when callback is told later.
     */
    boolean update(Information destination, CollectorCallback callback, Map<String, Object> context);

    interface CollectorCallback {
        void updateDone(Collector collector);
    }
}
