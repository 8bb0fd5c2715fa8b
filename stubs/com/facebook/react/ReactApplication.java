// Stand-in for React Native's ReactApplication (the host runs no JavaScript engine here): the
// Application that owns the ReactNativeHost.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
