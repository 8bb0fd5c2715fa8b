package com.ts.common.api.core.storage;

/**
 * Text values under string keys, kept across runs of the app.
 */
public interface GlobalStorageService {

    void writeString(String key, String value);

    /**
     * @return null when nothing is stored under the key.
     */
    String readString(String key);

    void removeString(String key);

    void clearAll();
}
