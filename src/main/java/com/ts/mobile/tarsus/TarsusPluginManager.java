/*
 * Loads a named plugin, either as a Java class or as a JavaScript class run in the engine. The
 * name is mapped to an XML resource whose known tags give the class names and script asset. A
 * native class is created by reflection. Otherwise the script is evaluated, an optional native
 * peer is turned into a JS proxy, and the JS class is constructed with that peer. Every failure
 * leaves as an AuthenticationError with code Internal.
 */
package com.ts.mobile.tarsus;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ts.common.internal.core.logger.Log;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.impl.AuthenticationErrorImpl;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginNativePeer;

import java.util.HashMap;
import java.util.Map;

public class TarsusPluginManager {
    public static final String TAG = Log.getLogTag(TarsusPluginManager.class);
    /**
     * Tag names read from the plugin's XML resource. Tags not in this list are ignored.
     */
    private static final String PLUGIN_INFO_KEY_XMA_NAME = "ts_sdk_plugin_xma";
    private static final String PLUGIN_INFO_KEY_JS_CLASS = "ts_sdk_plugin_js_class";
    private static final String PLUGIN_INFO_KEY_NATIVE_PEER_CLASS = "ts_sdk_plugin_js_class_native_peer";
    private static final String PLUGIN_INFO_KEY_NATIVE_CLASS = "ts_sdk_plugin_native_class";

    private Context context;
    private TarsusEngine engine;

    public TarsusPlugin loadPlugin(String name) throws AuthenticationError {
        XmlResourceParser _xmlResourceParser = null;
        try {
            // Dots and hyphens become underscores to form the resource name: "com.foo-bar" looks
            // up "com_foo_bar".
            String id = name.replaceAll("[.\\-]", "_");

            int identifier = context.getResources().getIdentifier(id, "xml", context.getPackageName());

            // getIdentifier returns 0 when no resource of that name and type exists.
            if (identifier == 0) {
                String message = String.format("Failed to find XML resource file '%s' for plugin name '%s'", id, name);
                Log.e(TAG, message);
                throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, message);
            }

            _xmlResourceParser = context.getResources().getXml(identifier);

            Map<String, String> pluginInfo = new HashMap<>();
            // Walks every parser event. nextText moves the parser to the element's end tag, and
            // next() then steps past it. If a tag appears twice, the later value wins.
            while(_xmlResourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if(_xmlResourceParser.getEventType() == XmlResourceParser.START_TAG) {
                    switch (_xmlResourceParser.getName()) {
                        case PLUGIN_INFO_KEY_XMA_NAME:
                        case PLUGIN_INFO_KEY_JS_CLASS:
                        case PLUGIN_INFO_KEY_NATIVE_PEER_CLASS:
                        case PLUGIN_INFO_KEY_NATIVE_CLASS:
                            pluginInfo.put(_xmlResourceParser.getName(), _xmlResourceParser.nextText());
                            break;
                    }
                }
                _xmlResourceParser.next();
            }

            // A native class takes precedence even when the script and JS class tags are also
            // present.
            if (pluginInfo.get(PLUGIN_INFO_KEY_NATIVE_CLASS) != null) {
                Log.d(TAG, String.format("Loading native plugin '%s'", name));

                // The class needs a no-argument constructor reachable by reflection. A class that
                // is not a TarsusPlugin fails the cast, and that failure is wrapped below.
                return (TarsusPlugin) Class.forName(pluginInfo.get(PLUGIN_INFO_KEY_NATIVE_CLASS)).newInstance();
            } else if (pluginInfo.get(PLUGIN_INFO_KEY_XMA_NAME) != null
                    && pluginInfo.get(PLUGIN_INFO_KEY_JS_CLASS) != null) {
                Log.d(TAG, String.format("Loading non-native plugin '%s'", name));
                // The script is evaluated first so that the JS class exists when the constructor
                // script runs.
                engine.readAndEvaluateJSScript(pluginInfo.get(PLUGIN_INFO_KEY_XMA_NAME));
                Log.d(TAG, String.format("Locating JS class '%s' for plugin '%s'", pluginInfo.get(PLUGIN_INFO_KEY_JS_CLASS), name));

                Object peer = null;

                if (pluginInfo.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS) != null) {
                    Log.d(TAG, String.format("Loading native peer %s for plugin %s", pluginInfo.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS), name));
                    // The class is checked before it is instantiated, so a wrong peer type fails
                    // without running its constructor.
                    if (TarsusPluginNativePeer.class.isAssignableFrom(Class.forName(pluginInfo.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS)))) {
                        TarsusPluginNativePeer nativePeer = (TarsusPluginNativePeer)Class.forName(pluginInfo.get(PLUGIN_INFO_KEY_NATIVE_PEER_CLASS)).newInstance();
                        peer = nativePeer.createJsProxy(context, engine.getRuntime());
                    } else {
                        String message = String.format("Plugin native peer class must be derived from '%s", TarsusPluginNativePeer.class.getName());
                        throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, message);
                    }
                }

                return engine.instantiateNativeObjectFromJSClassName(pluginInfo.get(PLUGIN_INFO_KEY_JS_CLASS), TarsusPlugin.class, peer);
            } else {
                // Reached when there is no native class and the script or the JS class tag is
                // missing.
                throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, String.format("failed to load plugin '%s'", name));
            }

        } catch (AuthenticationError err) {
            throw err;
        } catch (Throwable t) {
            String message = String.format("failed to load plugin '%s': %s", name, t.getMessage());
            Log.e(TAG, message, t);
            throw new AuthenticationErrorImpl(AuthenticationErrorCode.Internal, message);
        } finally {
            // The parser is closed on every path, including successful returns.
            if (_xmlResourceParser != null) {
                _xmlResourceParser.close();
            }
        }
    }

    public TarsusPluginManager(Context context, TarsusEngine engine) {
        this.context = context;
        this.engine = engine;
    }
}
