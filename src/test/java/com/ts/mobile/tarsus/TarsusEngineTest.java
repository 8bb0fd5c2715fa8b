/*
 * Robolectric tests that start a TarsusEngine and check two things: that signed .xma script
 * containers are verified and unpacked, and that TarsusPluginManager builds plugins from an XML
 * plugin description. Setup first loads the signature-validation certificate from the app assets,
 * then creates and initializes the engine, so each test starts with both in place. The script test
 * feeds XmaFile a stream that hands out a few bytes per read, then a copy with one bit flipped,
 * then unsigned input. The plugin test uses withXml, which wraps a context so that one named XML
 * resource resolves to an in-memory string, letting plugin descriptions be given inline without
 * resource files.
 */
package com.ts.mobile.tarsus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Object;
import com.ts.common.internal.core.utils.XmaFile;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.tarsusmarshal.JsMarshallingProxy;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;
import com.ts.mobile.tarsusplugin.TarsusPluginNativePeer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class TarsusEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TarsusEngine engine;

    @Before
    public void startEngine() throws Exception {
        // XmaFile keeps this certificate statically, and every XmaFile built afterwards in the run
        // validates against it, including the ones the engine builds in init.
        try (InputStream certificate = context.getAssets().open("xmaSignCert.der")) {
            XmaFile.loadValidationCert(certificate);
        }
        engine = new TarsusEngine(context);
        engine.init();
    }

    @Test
    public void signedScriptsLoadAndAlteredOrUnsignedOnesAreRefused() throws Exception {
        byte[] source = Files.readAllBytes(Paths.get("src/main/js/polyfill.js"));
        byte[] signed;
        try (InputStream asset = context.getAssets().open("polyfill.js.xma")) {
            signed = asset.readAllBytes();
        }
        // Caps every read at 7 bytes, so XmaFile must loop until it has what it needs. For
        // example, a 20-byte field arrives as reads of 7, 7 and 6.
        InputStream piecewise = new FilterInputStream(new ByteArrayInputStream(signed)) {
            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return super.read(buffer, offset, Math.min(length, 7));
            }
        };
        // The unpacked data must match the plain script source byte for byte, even though it
        // arrived in short reads.
        assertArrayEquals(source, new XmaFile(piecewise).dataStream().readAllBytes());

        // Flipping the low bit of the last byte changes signed content, so building an XmaFile
        // from it must fail with IOException.
        signed[signed.length - 1] ^= 1;
        assertThrows(IOException.class, () -> new XmaFile(new ByteArrayInputStream(signed)));
        // The raw source has no container or signature around it and is refused the same way.
        assertThrows(IOException.class, () -> new XmaFile(new ByteArrayInputStream(source)));
        // The engine reports a script it cannot load as signed with IllegalStateException, not
        // IOException.
        assertThrows(IllegalStateException.class, () -> engine.readAndEvaluateJSScript("unsigned"));
    }

    @Test
    public void pluginLoadsFromItsXmlResource() {
        // Defines the constructor that the description's js_class entry names, in the engine's
        // global scope. It keeps its argument as this.peer so the test can read back what the
        // native peer built.
        engine.getRuntime().executeVoidScript("function TestPlugin(peer) { this.peer = peer; }", "test", 0);
        // The resource is registered as com_example_totp but requested as com.example-totp.
        // Because withXml answers only the exact name, this passes only if the manager turns dots
        // and dashes into underscores before looking the resource up.
        TarsusPlugin plugin = new TarsusPluginManager(withXml(context, "com_example_totp",
                "<plugin><ts_sdk_plugin_xma>polyfill</ts_sdk_plugin_xma><ts_sdk_plugin_js_class>TestPlugin</ts_sdk_plugin_js_class>"
                + "<ts_sdk_plugin_js_class_native_peer>" + Peer.class.getName() + "</ts_sdk_plugin_js_class_native_peer></plugin>"),
                engine).loadPlugin("com.example-totp");
        // A JS-backed plugin comes back as a JsMarshallingProxy. Its peer property is the object
        // that Peer.createJsProxy returned.
        V8Object peer = ((JsMarshallingProxy) plugin).getUnderlyingJsObject().getObject("peer");
        assertEquals("native", peer.get("name"));

        // A description naming a native class yields an instance of that Java class rather than a
        // JS proxy, even with an xma entry present.
        plugin = new TarsusPluginManager(withXml(context, "native_one",
                "<plugin><ts_sdk_plugin_xma>x</ts_sdk_plugin_xma><ts_sdk_plugin_native_class>" + NativePlugin.class.getName()
                + "</ts_sdk_plugin_native_class></plugin>"), engine).loadPlugin("native-one");
        assertTrue(plugin instanceof NativePlugin);

        // The plain context has no XML resource for this name, so loading fails with
        // AuthenticationError.
        assertThrows(AuthenticationError.class, () -> new TarsusPluginManager(context, engine).loadPlugin("absent"));
    }

    /**
     * Empty plugin that the manager creates from its class name. It is public and static, so it
     * has a public no-argument constructor that needs no enclosing TarsusEngineTest instance.
     */
    public static class NativePlugin implements TarsusPlugin {
        @Override
        public void initialize(TarsusPluginHost host, JSONObject configuration) {
        }
    }

    /**
     * Native peer that builds the plain JS object {name: 'native'} in the runtime it is given. The
     * plugin test checks for that name.
     */
    public static class Peer implements TarsusPluginNativePeer {
        @Override
        public V8Object createJsProxy(Context context, V8 runtime) {
            return runtime.executeObjectScript("({name: 'native'})");
        }
    }

    /** The context with one XML resource of that name added (a plugin's, as the SDK's caller gives it). */
    public static Context withXml(Context context, final String name, final String xml) {
        // Built on the real context's assets, display metrics and configuration, so every resource
        // except the injected one behaves as before.
        final Resources resources = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration()) {
            @Override
            public int getIdentifier(String resourceName, String type, String packageName) {
                // Only this exact name with type xml resolves, to id 1. getXml below ignores the
                // id, so any XML lookup made through these Resources yields the given string.
                return resourceName.equals(name) && type.equals("xml") ? 1 : super.getIdentifier(resourceName, type, packageName);
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    // XmlResourceParser is an interface, so a dynamic proxy forwards its calls to
                    // a plain pull parser reading the string. close is answered with null and
                    // never reaches that parser.
                    final XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(new StringReader(xml));
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[] {XmlResourceParser.class},
                            (proxy, method, args) -> method.getName().equals("close") ? null : method.invoke(parser, args));
                } catch (Exception e) {
                    // getXml cannot declare checked exceptions, so parser setup errors are
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        };
        // All other calls reach the original context; only getResources is replaced.
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
