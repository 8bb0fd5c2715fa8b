// Stand-in for React Native's WritableNativeMap: here a plain java.util.Map (insertion ordered) of
// bridge values: null, Boolean, Number, String, ReadableMap, ReadableArray.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class WritableNativeMap extends LinkedHashMap<String, Object> implements WritableMap {

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        Iterator<String> keys = keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    /**
     * A missing key gives Null in this stub, unlike React Native's ReadableNativeMap, which throws
     * NoSuchKeyException.
     */
    @Override
    public ReadableType getType(String name) {
        return ReadableType.of(get(name));
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) get(name)).doubleValue();
    }

    @Override
    public String getString(String name) {
        return (String) get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) get(name);
    }

    // Its nested maps and arrays are java.util ones already, as React Native's toHashMap makes them.
    @Override
    public HashMap<String, Object> toHashMap() {
        // Numbers stay as they were put (an Integer from putInt) and nested values are shared, not
        // copied, while React Native's toHashMap returns every number as a Double.
        return new HashMap<>(this);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        put(key, value);
    }
}
