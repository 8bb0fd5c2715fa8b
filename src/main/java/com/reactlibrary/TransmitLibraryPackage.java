/*
 * Registers the bridge with React Native: createNativeModules wraps the application context in a
 * single TransmitLibraryModule, and createViewManagers contributes no view managers, returning an
 * empty list.
 */
package com.reactlibrary;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TransmitLibraryPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    TransmitLibraryModule transmitLibraryModule = new TransmitLibraryModule(reactContext);
    return Arrays.<NativeModule>asList(transmitLibraryModule);
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
