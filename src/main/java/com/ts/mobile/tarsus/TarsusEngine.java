/*
 * Runs the SDK's JavaScript inside an embedded V8 runtime and hands Java-typed views of it to
 * callers. init must run first: it builds the runtime, whose Java callbacks turn any Throwable
 * into a RuntimeException carrying the full stack-trace text, and then evaluates three bundled
 * scripts in a fixed order. createSdkInstance calls the global factory
 * com.ts.mobile.sdk.createSdk. It marshals the result once as TarsusEmbedding to install the host,
 * and once as TransmitSDKXm with a default transport and UI handler. TarsusPluginManager uses
 * readAndEvaluateJSScript and instantiateNativeObjectFromJSClassName to load further scripts and
 * build JS objects in the same runtime.
 */
package com.ts.mobile.tarsus;

import android.content.Context;
import android.content.res.AssetManager;

import com.alexii.j2v8debugger.ScriptSourceProvider;
import com.alexii.j2v8debugger.StethoHelper;
import com.alexii.j2v8debugger.V8Helper;
import com.alexii.j2v8debugger.utils.PseudoExecutorService;
import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Function;
import com.eclipsesource.v8.V8Object;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.inspector.console.CLog;
import com.facebook.stetho.inspector.console.ConsolePeerManager;
import com.facebook.stetho.inspector.protocol.module.Console;
import com.ts.common.api.TSLog;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.utils.XmaFile;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.util.defaults.DefaultTransportProvider;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;
import com.ts.mobile.sdkhost.TarsusEmbedding;
import com.ts.mobile.tarsusmarshal.MarshallingUtils;
import com.ts.sdkhost.impl.TarsusHostImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashSet;

public class TarsusEngine {
    public static final String TAG = Log.getLogTag(TarsusEngine.class);

    private V8 runtime;
    private Context context;
    private J2V8DebuggerWrapper v8Debugger;

    public TarsusEngine(Context context) {
        this.context = context;
    }

    public V8 getRuntime() {
        return runtime;
    }

    @SuppressWarnings("RedundantThrows")
    public void init() {
        Log.d(TAG, "Initializing engine.");
        // A runtime is created through the library's static factory and released at once. Only the
        // subclass instance constructed next is kept.
        V8.createV8Runtime().release();

        // The global alias "window" lets scripts that refer to window reach the global object of
        // this runtime.
        runtime = new V8("window") {
            @Override

            @SuppressWarnings("RedundantThrows")
            protected Object callObjectJavaMethod(long methodID, V8Object caller, V8Array args)  throws Throwable{
                try {
                    return super.callObjectJavaMethod(methodID, caller, args);
                } catch (Throwable t) {
                    Log.e(TAG, "exception caught", t);
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter pw = new PrintWriter(stringWriter);
                    pw.println(t.getMessage());
                    t.printStackTrace(pw);
                    pw.flush();
                    throw new RuntimeException(stringWriter.getBuffer().toString());
                }
            }

            @Override
            @SuppressWarnings("RedundantThrows")
            protected void callVoidJavaMethod(long methodID, V8Object caller, V8Array args) throws Throwable {
                try {
                    super.callVoidJavaMethod(methodID, caller, args);
                } catch (Throwable t) {
                    Log.e(TAG, "exception caught", t);
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter pw = new PrintWriter(stringWriter);
                    pw.println(t.getMessage());
                    t.printStackTrace(pw);
                    pw.flush();
                    throw new RuntimeException(stringWriter.getBuffer().toString());
                }
            }
        };

        // The debugger is attached before any script is evaluated, so every script loaded
        // afterwards runs under it.
        if (v8Debugger != null) {
            v8Debugger.initDebuggerForV8Runtime(runtime);
        }

        // Order matters: the main bundle first, then the generic polyfill, then the Android one.
        // Each id is read from the asset "<id>.js.xma".
        readAndEvaluateJSScript("tarsus.min");
        readAndEvaluateJSScript("polyfill");
        // Android-specific polyfill
        readAndEvaluateJSScript("TS_android_polyfill");
        Log.i(TAG, "Tarsus engine up.");
    }

    public TransmitSDKXm createSdkInstance() {
        android.util.Log.d(TAG, "Obtaining XMAPI object.");
        // createSdk is looked up through the global com.ts.mobile.sdk namespace and called with no
        // receiver and no arguments; the handles of the lookup are released then.
        V8Object com = runtime.getObject("com"), ts = com.getObject("ts"), mobile = ts.getObject("mobile"),
                sdk = mobile.getObject("sdk"), createSdk = sdk.getObject("createSdk");
        // The factory must return an object, or the cast throws ClassCastException.
        V8Object xmapi = (V8Object) ((V8Function) createSdk).call(null, null);
        for (V8Object handle : new V8Object[]{com, ts, mobile, sdk, createSdk}) {
            handle.release();
        }
        android.util.Log.d(TAG, "Obtaining TarsusEmbedding interface and settings host.");
        TarsusEmbedding tarsusEmbedding = MarshallingUtils.marshalJsValueToInterface(xmapi, TarsusEmbedding.class, TarsusEmbedding.class.getSimpleName(), true);
        // The host is installed on the embedding before the public API view is handed out.
        tarsusEmbedding.setTarsusHost(new TarsusHostImpl(context,this));

        Log.d(TAG, "Obtaining SDK API interface.");
        TransmitSDKXm transmitSDKXM = MarshallingUtils.marshalJsValueToInterface(xmapi, TransmitSDKXm.class);
        // Both views hold handles of their own.
        xmapi.release();
        // Defaults are set on every new instance before it is returned.
        transmitSDKXM.setTransportProvider(new DefaultTransportProvider());
        transmitSDKXM.setUiHandler(DefaultUIHandler.getInstance());

        return transmitSDKXM;
    }

    public void runGc() {
        // Tells V8 that memory is low, which prompts it to collect garbage.
        runtime.lowMemoryNotification();
    }

    /**
     * Optional Stetho-based debugging for the runtime. Its script source provider lists the ids
     * added through addScriptId and serves each source by re-reading the asset. Setup failures are
     * logged at debug level and swallowed, so the engine keeps working without a debugger.
     */
    private static class J2V8DebuggerWrapper {
        private static final String TAG = Log.getLogTag(J2V8DebuggerWrapper.class);

        /**
         * The provider returns this set itself rather than a copy, so ids added later show up in
         * the debugger.
         */
        private HashSet<String> scriptIds = new HashSet<>();
        private final Context context;
        /**
         * Typed as Object and cast where it is used.
         */
        private Object executor;

        J2V8DebuggerWrapper(Context ctx) {
            this.context = ctx;

            try {
                ScriptSourceProvider scriptSourceProvider = new ScriptSourceProvider() {

                    @Override
                    public Collection<String> getAllScriptIds() {
                        return scriptIds;
                    }

                    @Override
                    public String getSource(String id) {
                        return readJSScript(id, context);
                    }
                };

                Stetho.initialize(Stetho.newInitializerBuilder(ctx)
                        .enableDumpapp(Stetho.defaultDumperPluginsProvider(ctx))
                        .enableWebKitInspector(StethoHelper.defaultInspectorModulesProvider(ctx, scriptSourceProvider))
                        .build());

                V8Helper.enableDebugging();
                setupLogging();
            } catch (Throwable t) {
                Log.d(TAG, " failed to initialize J2V8 debugger wrapper:" + t.getMessage());
            }
        }

        void initDebuggerForV8Runtime(V8 runtime) {
            try {
                // Each call creates a fresh executor and replaces the earlier one.
                executor = new PseudoExecutorService(this.context);
                V8Helper.createDebuggableV8Runtime((PseudoExecutorService) executor, runtime);
            } catch (Throwable t) {
                Log.d(TAG, " failed to init J2V8 debugger:" + t.getMessage());
            }
        }


        void addScriptId(String id) {
            scriptIds.add(id);
        }

        /**
         * Registers a logger that copies every log message to the Stetho console, but only while a
         * console peer is connected. Error maps to ERROR, warning to WARNING, info to LOG, debug
         * and verbose to DEBUG, and any other non-zero level to LOG.
         */
        private void setupLogging() {
            Log.addLogger(new TSLog.Logger() {
                @Override
                public void log(int level, String tag, String message, Throwable throwable) {
                    try {

                        //
                        // Do not attach to debug events if we don't have a debugger attached
                        //
                        if (ConsolePeerManager.getInstanceOrNull() == null) {
                            return;
                        }

                        //
                        // Do not forward level 0 log messages
                        //
                        if (level == TSLog.LOG_LEVEL_NONE) {
                            return;
                        }

                        Console.MessageLevel cLevel;

                        switch (level) {
                            case TSLog.LOG_LEVEL_ERROR:
                                cLevel = Console.MessageLevel.ERROR;
                                break;
                            case TSLog.LOG_LEVEL_WARNING:
                                cLevel = Console.MessageLevel.WARNING;
                                break;
                            case TSLog.LOG_LEVEL_INFO:
                                cLevel = Console.MessageLevel.LOG;
                                break;
                            case TSLog.LOG_LEVEL_DEBUG:
                            case TSLog.LOG_LEVEL_VERBOSE:
                                cLevel = Console.MessageLevel.DEBUG;
                                break;
                            default:
                                cLevel = Console.MessageLevel.LOG;
                                break;
                        }

                        // Prefixes the tag, so tag "Engine" with message "up" becomes "Engine:
                        // up".
                        CLog.writeToConsole(cLevel, Console.MessageSource.OTHER,
                                String.format("%s: %s", tag, message));

                    } catch (Throwable t) {
                        // Writes straight to the platform logger rather than through Log, whose
                        // registered loggers include this one.
                        android.util.Log.e(TAG, "failed to forward log message: " + t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Opens "<id>.js.xma" from the assets in streaming mode, takes the data stream of the XmaFile
     * built from it, and reads that stream to the end. The bytes are decoded as UTF-8. Any failure
     * becomes an IllegalStateException that names the id.
     */
    private static String readJSScript(String id, Context ctx) {
        try {
            Log.d(TAG, "Reading script: " + id);
            InputStream is = ctx.getAssets().open(id + ".js.xma", AssetManager.ACCESS_STREAMING);
            try (InputStream asset = is) {
                is = new XmaFile(asset).dataStream();
            }

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks: a 2500-byte script is read as 1024, 1024 and 452 bytes,
            // then -1 ends the loop.
            byte[] buf = new byte[1024];

            int len;
            while((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            return baos.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("failed to read script: " + id, e);
        }

    }

    /**
     * Package-private so the plugin manager can evaluate plugin scripts in the same runtime.
     */
    void readAndEvaluateJSScript(String id) {
        Log.d(TAG, "Evaluating script: " + id);

        if (v8Debugger != null) {
            v8Debugger.addScriptId(id);
        }
        // The id is passed as the script name with line offset 0, so V8 reports errors under that
        // id.
        runtime.executeVoidScript(readJSScript(id, context), id, 0);
    }

    <T> T instantiateNativeObjectFromJSClassName(String qualifiedName, Class<T> clazz, Object peerObject) throws AuthenticationError {
        // The class name is spliced into the source as is: "a.B" produces a factory whose body is
        // "return new a.B(peer)".
        String scriptTemplate = "(function() { return function(peer) { return new %s(peer); } })();";
        String script = String.format(scriptTemplate, qualifiedName);
        V8Function ctor = (V8Function) runtime.executeObjectScript(script);
        V8Array args = new V8Array(runtime);

        // push returns the array itself, so the constructor receives one argument: the peer, or JS
        // null when there is none. A non-null peer must be a V8Object, or the cast throws.
        V8Object obj = (V8Object) ctor.call(null,
                peerObject != null ? args.push((V8Object) peerObject) : args.pushNull());

        // The factory and argument handles are released here. The new object is handed on to
        // marshalling and is not released.
        ctor.release();
        args.release();

        return MarshallingUtils.marshalJsValueToInterface(obj, clazz, clazz.getSimpleName(), true);
    }
}
