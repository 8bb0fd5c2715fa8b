/*
 * Calls the SDK's public methods directly on the instance from TransmitSDK.getInstance(), after
 * the module has initialized it against a local test authentication server, and checks what each
 * call changes. The calls cover user records, request headers and bodies, cancellation, push
 * payloads, approval and configuration sessions, logging, settings, plugins and TOTP generation.
 * Several tests swap the transport provider to record every request, or swap the UI handler to
 * observe or answer sessions. The plugin tests instead give the SDK a new application context
 * naming TestPlugin, whose static fields let the tests read what the SDK passed in.
 */
package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.facebook.react.bridge.WritableNativeMap;
import com.lanvaria.authserver.AuthServer;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.ClientCryptoSettings;
import com.ts.mobile.sdk.CollectorType;
import com.ts.mobile.sdk.InvalidUserRecordRecoveryMode;
import com.ts.mobile.sdk.LogLevel;
import com.ts.mobile.sdk.MobileApprovePushRequestPayload;
import com.ts.mobile.sdk.OtpPushRequestPayload;
import com.ts.mobile.sdk.PolicyAction;
import com.ts.mobile.sdk.SDKConnectionSettings;
import com.lanvaria.saapp2499363.Launcher;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.UIAssetsDownloadMode;
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.VersionInfo;
import com.ts.mobile.sdk.util.PromiseFuture;
import com.ts.mobile.sdk.util.Util;
import com.ts.mobile.sdk.util.defaults.DefaultTransportProvider;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;
import com.ts.mobile.tarsus.TarsusEngineTest;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;
import com.ts.mobile.tarsusplugin.PlaceholderExtensionPoint;
import com.ts.mobile.tarsusplugin.TotpCodeGenerationOutput;
import com.ts.mobile.tarsusplugin.TotpCodeGenerator;
import com.ts.mobile.tarsusplugin.TotpDriver;
import com.ts.mobile.tarsusplugin.TotpExtensionPoint;
import com.ts.mobile.tarsusplugin.TotpProvisionOutput;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's own calls (TransmitSDKXm) as the app gets them from TransmitSDK.getInstance(), through
 * the script core, against the authentication server stand-in.
 */
public class SdkCallsTest extends ModuleTestBase {
    /**
     * Every request the SDK sends after recordRequests runs, in order; index 0 is the first
     * request sent once recording starts.
     */
    private final List<TransportRequest> sent = new ArrayList<>();

    private TransmitSDKXm sdk() {
        return TransmitSDK.getInstance();
    }

    private Map<String, Object> clientContext() {
        return DefaultUIHandler.createClientContextForPresentingActivity(activity);
    }

    /** The SDK's requests go through the default transport, and are kept. */
    private void recordRequests() {
        DefaultTransportProvider transport = new DefaultTransportProvider();
        // Wraps the default transport so each request is appended before it is sent, leaving the
        // responses unchanged.
        sdk().setTransportProvider(request -> {
            sent.add(request);
            return transport.sendRequest(request);
        });
    }

    private String lastHeader(String name) {
        // Looks only at the latest request and returns the first header with this exact,
        // case-sensitive name, or null when it carries none.
        for (TransportHeader header : sent.get(sent.size() - 1).getHeaders()) {
            if (header.getName().equals(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    private AuthenticationError error(Outcome outcome) throws InterruptedException {
        // Waits for the rejection first, so the error field is set before it is cast.
        rejected(outcome);
        return (AuthenticationError) outcome.error;
    }

    @Test
    public void knownAndBoundUsersAndTheUsersTotpGenerator() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        // Nothing is provisioned right after binding; provisioning is per user and per generator
        // name, so only the pair just set up reports true.
        assertFalse(sdk().isTotpProvisionedForUser("mrossi", "main"));
        provisionTotp("totp_setup");
        assertTrue(sdk().isTotpProvisionedForUser("mrossi", "main"));
        assertFalse(sdk().isTotpProvisionedForUser("mrossi", "other"));
        assertFalse(sdk().isTotpProvisionedForUser("lbianchi", "main"));

        // A second user is bound, then a new bind of that user is started and cancelled at its
        // first screen; afterwards both users stay known but only the first counts as bound.
        bind("lbianchi", "8642");
        Outcome rebind = new Outcome();
        module.bindWithUserId("lbianchi", new WritableNativeMap(), new WritableNativeMap(), rebind);
        awaitScreen();
        sdk().cancelCurrentRunningControlFlow();
        rejected(rebind);
        assertEquals(Arrays.asList("mrossi", "lbianchi"), sdk().getKnownUserIds());
        assertEquals(Collections.singletonList("mrossi"), sdk().getBoundUserIds());
    }

    @Test
    public void theLocaleGoesWithLaterRequestsOnceSet() throws Exception {
        resolved(initialize(url));
        recordRequests();
        // Recording starts after the module's initialize, so this is the first recorded request
        // and it carries the default locale.
        resolved(outcome(sdk().initialize()));
        assertEquals("en", lastHeader("Accept-Language"));

        assertEquals(true, resolved(outcome(sdk().setLocale("it"))));
        resolved(outcome(sdk().initialize()));
        assertEquals("it", lastHeader("Accept-Language"));
        // An empty locale is refused with InvalidInput.
        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(outcome(sdk().setLocale(""))));
    }

    @Test
    public void cancellingTheRunningPolicyEndsItsSessionAndRejectsAsCancelled() throws Exception {
        resolved(initialize(url));
        Outcome bind = outcome(sdk().bind("mrossi", null, clientContext()));
        AlertDialog prompt = awaitDialog("Password");

        // Cancelling while the password prompt is up rejects the bind, dismisses the prompt and
        // leaves no binding.
        sdk().cancelCurrentRunningControlFlow();

        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(bind));
        assertFalse(prompt.isShowing());
        assertFalse(sdk().isBoundForUser("mrossi"));
        // A second cancel, with no flow running, must return without throwing.
        sdk().cancelCurrentRunningControlFlow();
    }

    @Test
    public void theServerGivesADebugPinForTheNextFlow() throws Exception {
        resolved(initialize(url));

        // The debug PIN comes back as a string of exactly six digits.
        assertTrue(((String) resolved(outcome(sdk().generateDebugPinForControlFlow(clientContext())))).matches("[0-9]{6}"));
    }

    @Test
    public void pushMessagesBecomeTheirPayloadsAndAnApprovalsPayloadStartsTheSession() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        // The type field selects the payload class, and each accessor returns the matching JSON
        // field.
        MobileApprovePushRequestPayload approval = (MobileApprovePushRequestPayload) sdk().pushRequestPayloadFromJSON(new JSONObject(
                "{\"type\":\"mobile_approve\",\"user_id\":\"mrossi\",\"title\":\"Wire transfer\",\"body\":\"1200.00 EUR\",\"source\":\"Online banking\",\"ticket\":\"ap-1001\"}"));
        assertEquals("mrossi Wire transfer 1200.00 EUR Online banking ap-1001",
                String.join(" ", approval.userId(), approval.title(), approval.body(), approval.source(), approval.ticket()));
        OtpPushRequestPayload otp = (OtpPushRequestPayload) sdk().pushRequestPayloadFromJSON(new JSONObject(
                "{\"type\":\"otp\",\"user_id\":\"lbianchi\",\"title\":\"Your code\",\"body\":\"It is 123456\"}"));
        assertEquals("lbianchi Your code It is 123456", String.join(" ", otp.userId(), otp.title(), otp.body()));
        // An unknown type yields null rather than an exception.
        assertNull(sdk().pushRequestPayloadFromJSON(new JSONObject("{\"type\":\"news\"}")));

        sdk().setUiHandler(DefaultUIHandler.getInstance());
        // With the default handler, the session lists the user's approvals in a dialog titled with
        // the user id.
        sdk().startApprovalsSessionForPushedRequest(approval, clientContext());
        assertEquals("[Wire transfer (Pending), New payee (Pending)]", items(awaitDialog("mrossi")));
    }

    @Test
    public void approvalsOfTheCurrentSessionInTheDefaultSessionAndInTheAppsOne() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        sdk().setUiHandler(MyCustomUiHandler.getInstance());
        Map<String, Object> deny = clientContext();
        // With approvalId in the client context, the app handler's session ends with that approval
        // denied, as the default session's list below then shows.
        deny.put("approvalId", "ap-1002");
        assertEquals(true, resolved(outcome(sdk().startApprovalsSessionForCurrentSession(deny))));

        sdk().setUiHandler(DefaultUIHandler.getInstance());
        Outcome session = outcome(sdk().startApprovalsSessionForCurrentSession(clientContext()));
        AlertDialog list = awaitDialog("mrossi");
        assertEquals("[Wire transfer (Pending), New payee (Denied)]", items(list));
        // The positive button closes the list and ends the session, which resolves true.
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, resolved(session));

        resolved(outcome(sdk().logout()));
        // After logout there is no current session, so starting an approvals session is rejected
        // with SessionRequired.
        assertEquals(AuthenticationErrorCode.SessionRequired, rejected(outcome(sdk().startApprovalsSessionForCurrentSession(clientContext()))));
    }

    @Test
    public void authenticationConfigurationStartsAndEndsItsSessionForAValidToken() throws Exception {
        resolved(initialize(url));
        String token = bind("mrossi", "2468");
        List<String> seen = new ArrayList<>();
        // The handler records each configuration session's start, with its title, and its end, so
        // the order of calls can be checked.
        sdk().setUiHandler(new DefaultUIHandler() {
            @Override
            public UIAuthenticationConfigurationSession createAuthenticationConfigurationSession(String title) {
                return new UIAuthenticationConfigurationSession() {
                    @Override
                    public void startSession(PolicyAction action, Map<String, Object> context) {
                        seen.add("start " + title);
                    }

                    @Override
                    public void endSession() {
                        seen.add("end");
                    }
                };
            }
        });

        assertEquals(true, resolved(outcome(sdk().startAuthenticationConfiguration(clientContext()))));
        // Both the current session and a valid token open a session titled with the user id and
        // end it before resolving, giving start and end twice in order.
        assertEquals(true, resolved(outcome(sdk().startAuthenticationConfigurationWithToken(token, clientContext()))));
        assertEquals(Arrays.asList("start mrossi", "end", "start mrossi", "end"), seen);
        // An unknown token gives SessionRequired instead of opening a session.
        assertEquals(AuthenticationErrorCode.SessionRequired, rejected(outcome(sdk().startAuthenticationConfigurationWithToken("0000", clientContext()))));
    }

    @Test
    public void theExternalLoggerGetsTheCoresLinesAtAndAboveTheLevel() throws Exception {
        resolved(initialize(url));
        List<String> lines = new ArrayList<>();
        // Each line is kept as level, tag and message joined by spaces.
        sdk().setExternalLogger((level, tag, message) -> lines.add(level + " " + tag + " " + message));
        sdk().setLogLevel(LogLevel.Info);

        // Of what the core logs while initializing, only one line is at Info or above.
        resolved(outcome(sdk().initialize()));

        assertEquals(Collections.singletonList("Info core server version 1"), lines);
    }

    @Test
    public void theBindingsCollectionHoldsOnlyTheEnabledCollectors() throws Exception {
        resolved(initialize(url));
        recordRequests();
        // Only the device details collector is enabled before initialize, so later requests
        // collect nothing else.
        sdk().setEnabledCollectors(Collections.singletonList(CollectorType.DeviceDetails));
        resolved(outcome(sdk().initialize()));

        bind("mrossi", "2468");

        // Index 0 is the initialize request sent after recording began, so index 1 is the bind
        // request; its collection object must have exactly one key.
        JSONObject bind = new JSONObject(sent.get(1).getBodyJson());
        assertEquals("[\"device_details\"]", String.valueOf(bind.getJSONObject("collection").names()));
    }

    @Test
    public void settingsTakeEffectWhereTheCoreReadsThem() throws Exception {
        resolved(initialize(url));
        // The API level set here is what getVersionInfo reports back.
        sdk().setClientApiLevel(7);
        sdk().setUiAssetsDownloadMode(UIAssetsDownloadMode.Disabled);
        // Only the enrollment key size is overridden, at 32 bytes.
        sdk().setClientCryptoSettings(new ClientCryptoSettings() {
            @Override
            public Integer getLocalEnrollmentKeySizeInBytes() {
                return 32;
            }
        });
        VersionInfo version = sdk().getVersionInfo();
        assertEquals("4.3.3 (7309) android 7 1.0", String.join(" ", version.getSdkVersion(), version.getPlatformName(),
                String.valueOf(version.getApiLevel()), version.getTarsusVersion()));

        // A server that forgot the bindings: the records stay, until the mode removes them.
        bind("mrossi", "2468");
        bind("lbianchi", "8642");
        server.stop();
        // Port 0 lets the system pick a free port; the new server starts from the default data, so
        // it knows none of the bindings made above.
        server = new AuthServer(0, AuthServer.DEFAULT_DATA).start();
        // Points the module at the new server's port with the same tenant, token name and token.
        module.updateConnectionSettings("http://127.0.0.1:" + server.getPort(), "security", "security_mobile", TOKEN, "push-1", new Outcome());
        // Before a recovery mode is set, the rejected login leaves both user records in place.
        assertEquals(AuthenticationErrorCode.InvalidDeviceBinding, rejected(login("login")));
        assertEquals(Arrays.asList("mrossi", "lbianchi"), sdk().getKnownUserIds());
        // With RemoveUserRecord the same failure deletes the record of the user whose login
        // failed, leaving only the second user.
        sdk().setInvalidUserRecordRecoveryMode(InvalidUserRecordRecoveryMode.RemoveUserRecord);
        assertEquals(AuthenticationErrorCode.InvalidDeviceBinding, rejected(login("login")));
        assertEquals(Collections.singletonList("lbianchi"), sdk().getKnownUserIds());
    }

    /**
     * A plugin as the SDK's caller gives one. Its TOTP extension point keeps the seeds of the
     * generators of its type ("vault") and makes their codes (RFC 6238); its placeholder extension
     * point makes the app handler's placeholder session under its own title.
     */
    public static class TestPlugin implements TarsusPlugin {
        /**
         * Static because the SDK creates the plugin itself from its class name, so tests can reach
         * what it was given only through the class.
         */
        static TarsusPluginHost host;
        static JSONObject configuration;
        /**
         * Seeds by generator name: provisioning adds one and deprovisioning removes it.
         */
        static final Map<String, byte[]> seeds = new HashMap<>();

        @Override
        public void initialize(TarsusPluginHost pluginHost, JSONObject pluginConfiguration) {
            host = pluginHost;
            configuration = pluginConfiguration;
            // Registered as the totp extension for generators of type vault, the name that
            // getTotpTypeName returns.
            host.extend("totp", new TotpExtensionPoint() {
                @Override
                public TotpDriver create(String name, String data) {
                    return new TotpDriver() {
                        @Override
                        public void deprovision() {
                            seeds.remove(name);
                        }

                        @Override
                        public PromiseFuture<TotpProvisionOutput, AuthenticationError> promiseProvisionOutput(JSONObject data,
                                PolicyAction action, Map<String, Object> clientContext, UIHandler uiHandler) {
                            // The provisioning data carries the seed as a hex string; the driver's
                            // name keys it so the code generator can find it later.
                            seeds.put(name, Util.byteArrayFromHexString(data.optString("seed")));
                            PromiseFuture<TotpProvisionOutput, AuthenticationError> provisioned = new PromiseFuture<>();
                            provisioned.complete(new TotpProvisionOutput() { });
                            return provisioned;
                        }

                        @Override
                        public PromiseFuture<TotpCodeGenerator, AuthenticationError> promiseCodeGenerator(Integer timeStep, JSONObject data,
                                Map<String, Object> clientContext, UIHandler uiHandler) {
                            PromiseFuture<TotpCodeGenerator, AuthenticationError> generator = new PromiseFuture<>();
                            // The generator ignores the challenge: each code comes from the stored
                            // seed and the current time step, so two requests in the same step get
                            // the same code.
                            generator.complete(challenge -> {
                                PromiseFuture<TotpCodeGenerationOutput, AuthenticationError> output = new PromiseFuture<>();
                                // The counter is whole seconds divided by the time step; for
                                // example 1,000,000 s with a 30 s step gives counter 33,333; the
                                // digit count comes from the generator data.
                                output.complete(() -> code(seeds.get(name), System.currentTimeMillis() / 1000 / timeStep, data.optInt("digits")));
                                return output;
                            });
                            return generator;
                        }
                    };
                }

                @Override
                public String getTotpTypeName() {
                    return "vault";
                }
            });
            // The placeholder session is the app handler's own with "Plugin: " put before the
            // title, which is how tests tell it from the default session.
            host.extend("placeholder", (PlaceholderExtensionPoint) (id, title, subtitle, message, styleHint, data) ->
                    MyCustomUiHandler.getInstance().createPlaceholderAuthSession(id, "Plugin: " + title, subtitle, message, styleHint, data));
        }

        static String code(byte[] seed, long counter, int digits) {
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(seed, "HmacSHA1"));
                // The counter is hashed as 8 big-endian bytes.
                byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(counter).array());
                // The low four bits of the last hash byte choose where four bytes are read; a last
                // byte of 0x5a gives offset 10, so bytes 10 to 13 are read.
                int offset = hash[hash.length - 1] & 0xf;
                // Masking the sign bit keeps the value non-negative before the modulo.
                int binary = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7fffffff;
                // Keeps the last digits and pads with leading zeros: with 6 digits, 1234567
                // becomes 234567 and 42 becomes 000042.
                return String.format("%0" + digits + "d", binary % (int) Math.pow(10, digits));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void installTestPlugin(JSONObject configuration) throws Exception {
        // The new application context supplies an XML resource test_plugin naming TestPlugin as
        // the native class; plugin name test-plugin is looked up as that resource with hyphens
        // turned into underscores, as the error message in the next test shows.
        TransmitSDK.setApplicationContext(TarsusEngineTest.withXml(activity.getApplication(), "test_plugin",
                "<plugin><ts_sdk_plugin_native_class>" + TestPlugin.class.getName() + "</ts_sdk_plugin_native_class></plugin>"));
        // Connection settings are built here because the SDK is configured directly rather than
        // through the module.
        SDKConnectionSettings settings = SDKConnectionSettings.create(url, null, "security", null);
        settings.setTokenName("security_mobile");
        settings.setToken(TOKEN);
        sdk().setConnectionSettings(settings);
        // Plugins load during initialize, which must resolve true before the plugin is usable.
        sdk().installPlugin("test-plugin", configuration);
        assertEquals(true, resolved(outcome(sdk().initialize())));
    }

    @Test
    public void installPluginLoadsThePluginWithItsConfigurationAndAnUnknownOneFailsInitialize() throws Exception {
        installTestPlugin(new JSONObject("{\"vault\":\"device\"}"));
        // The configuration object arrives unchanged, and the host's SDK reports no known users
        // yet.
        assertEquals("{\"vault\":\"device\"}", TestPlugin.configuration.toString());
        assertEquals(Collections.emptyList(), TestPlugin.host.getSdk().getKnownUserIds());

        // An unknown plugin is accepted at install but makes the next initialize fail with
        // Internal.
        sdk().installPlugin("no-such-plugin", null);
        AuthenticationError unknown = error(outcome(sdk().initialize()));
        assertEquals(AuthenticationErrorCode.Internal, unknown.getErrorCode());
        assertEquals("Failed to find XML resource file 'no_such_plugin' for plugin name 'no-such-plugin'", unknown.getMessage());
    }

    /** The plugin's vault generator gives the codes that a policy takes; its placeholder session asks for the token. */
    @Test
    public void theCoreUsesAPluginsTotpAndPlaceholderExtensions() throws Exception {
        installTestPlugin(null);
        bind("mrossi", "2468");
        // Provisioning through the policy stores the seed under the vault generator's name.
        provisionTotp("totp_plugin_setup");
        assertTrue(TestPlugin.seeds.containsKey("vault"));
        module.startTotpSession("mrossi", null, new WritableNativeMap(), new Outcome());
        // The third event of the TOTP session carries the code the plugin generated, which the
        // server then accepts for login.
        await(() -> events.size() > 2);
        assertTrue(((String) resolved(loginWithCode((String) event(2).get("code")))).matches("[0-9a-f]{64}"));

        Outcome placeholder = login("login_placeholder");
        // The prompt has the Plugin: title, so the plugin's placeholder extension, not the default
        // session, asked for the token.
        type(awaitDialog("Plugin: Bank token"), "K7Q2-9XMA");
        assertTrue(((String) resolved(placeholder)).matches("[0-9a-f]{64}"));
    }

    /** The request names the user's generator and may carry the challenge; another generator's name is refused. */
    @Test
    public void startTotpSessionWithRequestShowsTheNamedGeneratorsCodes() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        provisionTotp("totp_setup");
        sdk().setUiHandler(DefaultUIHandler.getInstance());

        Outcome other = outcome(sdk().startTotpSessionWithRequest(Launcher.request(TotpGenerationRequest.class,
                new JSONObject("{\"userId\": \"mrossi\", \"generatorName\": \"other\"}")), clientContext()));
        // The user has no generator named other, so the request is refused with
        // TotpNotProvisioned.
        assertEquals(AuthenticationErrorCode.TotpNotProvisioned, rejected(other));
        Outcome main = outcome(sdk().startTotpSessionWithRequest(Launcher.request(TotpGenerationRequest.class,
                new JSONObject("{\"userId\": \"mrossi\", \"generatorName\": \"main\"}")), clientContext()));
        AlertDialog codes = awaitDialog("Code of main");
        // The code dialog's text starts with a six-digit code between dashes; (?s) lets the rest
        // span several lines.
        assertTrue(((TextView) shadowOf(codes).getView()).getText().toString().matches("(?s)--- [0-9]{6} ---.*"));
        codes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, resolved(main));
    }

    /** The server's canonical string of the challenge it issued gives the request; its code is accepted. */
    @Test
    public void aRequestFromTheServersCanonicalStringGivesACodeThatTheServerAccepts() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        provisionTotp("totp_sign_setup");
        // The server issues a challenge for the sign generator and returns its canonical string,
        // which the SDK parses into a request.
        String canonical = new JSONObject(post("totp_challenge", "{\"user_id\": \"mrossi\", \"generator\": \"sign\"}").body())
                .getString("canonical_string");
        TotpGenerationRequest request = sdk().totpGenerationRequestForUserFromCanonicalString("mrossi", canonical);
        sdk().setUiHandler(DefaultUIHandler.getInstance());

        Outcome session = outcome(sdk().startTotpSessionWithRequest(request, clientContext()));
        AlertDialog codes = awaitDialog("Code of sign");
        // The sign generator gives eight-digit codes; the one shown is then used to log in.
        Matcher code = Pattern.compile("--- ([0-9]{8}) ---").matcher(((TextView) shadowOf(codes).getView()).getText());
        assertTrue(code.find());
        codes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, resolved(session));
        assertTrue(((String) resolved(loginWithCode(code.group(1)))).matches("[0-9a-f]{64}"));
    }

    @Test
    public void aMalformedCanonicalStringThrowsAtTheCall() throws Exception {
        resolved(initialize(url));
        // Each of these strings fails at the call itself with InvalidInput; the assertion message
        // names the string that broke.
        for (String malformed : new String[]{"", "83150427", "totp:sign:8315:0427"}) {
            assertEquals(malformed, AuthenticationErrorCode.InvalidInput, assertThrows(AuthenticationError.class,
                    () -> sdk().totpGenerationRequestForUserFromCanonicalString("mrossi", malformed)).getErrorCode());
        }
    }
}
