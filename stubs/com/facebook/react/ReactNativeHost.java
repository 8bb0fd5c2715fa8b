// Stand-in for React Native's ReactNativeHost: instead of starting a JavaScript bundle, it makes the
// one React context of the application and the native modules of the packages it lists, by name.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /** The application's React context; the first call loads the packages and creates their modules. */
    public synchronized ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                    mModules.put(module.getName(), module);
                }
                reactPackage.createViewManagers(mReactContext);
            }
        }
        return mReactContext;
    }

    /** The module registry: native modules by the name JavaScript knows them by. */
    public Map<String, NativeModule> getNativeModules() {
        getReactContext();
        return Collections.unmodifiableMap(mModules);
    }
}
