package com.ts.mobile.tarsusplugin;

import android.content.Context;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;

/**
 * Native side of a JS plugin class: builds the JS object handed to the class's constructor.
 */
public interface TarsusPluginNativePeer {
    V8Object createJsProxy(Context context, V8 runtime);
}
