// Stand-in for React Native's Arguments: makes the bridge's writable maps.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
