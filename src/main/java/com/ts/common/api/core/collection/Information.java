package com.ts.common.api.core.collection;

/**
 * Where collectors write their data: values by key, grouped by collector ID. Collectors may write
 * from any thread.
 */
public interface Information {

    void put(String collectorId, String key, Object value);
}
