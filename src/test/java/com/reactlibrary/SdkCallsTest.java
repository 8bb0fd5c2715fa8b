package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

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
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.TransportHeader;
import com.ts.mobile.sdk.TransportRequest;
import com.ts.mobile.sdk.UIAssetsDownloadMode;
import com.ts.mobile.sdk.UIAuthenticationConfigurationSession;
import com.ts.mobile.sdk.VersionInfo;
import com.ts.mobile.sdk.util.defaults.DefaultTransportProvider;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;
import com.ts.mobile.tarsus.TarsusEngineTest;
import com.ts.mobile.tarsusplugin.TarsusPlugin;
import com.ts.mobile.tarsusplugin.TarsusPluginHost;
import com.ts.mobile.tarsusplugin.TotpDriver;
import com.ts.mobile.tarsusplugin.TotpExtensionPoint;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The SDK's own calls (TransmitSDKXm) as the app gets them from TransmitSDK.getInstance(), through
 * the script core, against the authentication server stand-in.
 */
public class SdkCallsTest extends ModuleTestBase {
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
        sdk().setTransportProvider(request -> {
            sent.add(request);
            return transport.sendRequest(request);
        });
    }

    private String lastHeader(String name) {
        for (TransportHeader header : sent.get(sent.size() - 1).getHeaders()) {
            if (header.getName().equals(name)) {
                return header.getValue();
            }
        }
        return null;
    }

    private AuthenticationError error(Outcome outcome) throws InterruptedException {
        rejected(outcome);
        return (AuthenticationError) outcome.error;
    }

    @Test
    public void knownAndBoundUsersAndTheUsersTotpGenerator() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        assertFalse(sdk().isTotpProvisionedForUser("mrossi", "main"));
        Outcome setup = new Outcome();
        module.invokePolicy("totp_setup", new WritableNativeMap(), setup);
        password("2468");
        resolved(setup);
        assertTrue(sdk().isTotpProvisionedForUser("mrossi", "main"));
        assertFalse(sdk().isTotpProvisionedForUser("mrossi", "other"));
        assertFalse(sdk().isTotpProvisionedForUser("lbianchi", "main"));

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
        resolved(outcome(sdk().initialize()));
        assertEquals("en", lastHeader("Accept-Language"));

        assertEquals(true, resolved(outcome(sdk().setLocale("it"))));
        resolved(outcome(sdk().initialize()));
        assertEquals("it", lastHeader("Accept-Language"));
        assertEquals(AuthenticationErrorCode.InvalidInput, rejected(outcome(sdk().setLocale(""))));
    }

    @Test
    public void cancellingTheRunningPolicyEndsItsSessionAndRejectsAsCancelled() throws Exception {
        resolved(initialize(url));
        Outcome bind = outcome(sdk().bind("mrossi", null, clientContext()));
        AlertDialog prompt = awaitDialog("Password");

        sdk().cancelCurrentRunningControlFlow();

        assertEquals(AuthenticationErrorCode.UserCanceled, rejected(bind));
        assertFalse(prompt.isShowing());
        assertFalse(sdk().isBoundForUser("mrossi"));
        sdk().cancelCurrentRunningControlFlow();
    }

    @Test
    public void theServerGivesADebugPinForTheNextFlow() throws Exception {
        resolved(initialize(url));

        assertTrue(((String) resolved(outcome(sdk().generateDebugPinForControlFlow(clientContext())))).matches("[0-9]{6}"));
    }

    @Test
    public void pushMessagesBecomeTheirPayloadsAndAnApprovalsPayloadStartsTheSession() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        MobileApprovePushRequestPayload approval = (MobileApprovePushRequestPayload) sdk().pushRequestPayloadFromJSON(new JSONObject(
                "{\"type\":\"mobile_approve\",\"user_id\":\"mrossi\",\"title\":\"Wire transfer\",\"body\":\"1200.00 EUR\",\"source\":\"Online banking\",\"ticket\":\"ap-1001\"}"));
        assertEquals("mrossi Wire transfer 1200.00 EUR Online banking ap-1001",
                String.join(" ", approval.userId(), approval.title(), approval.body(), approval.source(), approval.ticket()));
        OtpPushRequestPayload otp = (OtpPushRequestPayload) sdk().pushRequestPayloadFromJSON(new JSONObject(
                "{\"type\":\"otp\",\"user_id\":\"lbianchi\",\"title\":\"Your code\",\"body\":\"It is 123456\"}"));
        assertEquals("lbianchi Your code It is 123456", String.join(" ", otp.userId(), otp.title(), otp.body()));
        assertNull(sdk().pushRequestPayloadFromJSON(new JSONObject("{\"type\":\"news\"}")));

        sdk().setUiHandler(DefaultUIHandler.getInstance());
        sdk().startApprovalsSessionForPushedRequest(approval, clientContext());
        assertEquals("[Wire transfer (Pending), New payee (Pending)]", items(awaitDialog("mrossi")));
    }

    @Test
    public void approvalsOfTheCurrentSessionInTheDefaultSessionAndInTheAppsOne() throws Exception {
        resolved(initialize(url));
        bind("mrossi", "2468");
        sdk().setUiHandler(MyCustomUiHandler.getInstance());
        Map<String, Object> deny = clientContext();
        deny.put("approvalId", "ap-1002");
        assertEquals(true, resolved(outcome(sdk().startApprovalsSessionForCurrentSession(deny))));

        sdk().setUiHandler(DefaultUIHandler.getInstance());
        Outcome session = outcome(sdk().startApprovalsSessionForCurrentSession(clientContext()));
        AlertDialog list = awaitDialog("mrossi");
        assertEquals("[Wire transfer (Pending), New payee (Denied)]", items(list));
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(true, resolved(session));

        resolved(outcome(sdk().logout()));
        assertEquals(AuthenticationErrorCode.SessionRequired, rejected(outcome(sdk().startApprovalsSessionForCurrentSession(clientContext()))));
    }

    @Test
    public void authenticationConfigurationStartsAndEndsItsSessionForAValidToken() throws Exception {
        resolved(initialize(url));
        String token = bind("mrossi", "2468");
        List<String> seen = new ArrayList<>();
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
        assertEquals(true, resolved(outcome(sdk().startAuthenticationConfigurationWithToken(token, clientContext()))));
        assertEquals(Arrays.asList("start mrossi", "end", "start mrossi", "end"), seen);
        assertEquals(AuthenticationErrorCode.SessionRequired, rejected(outcome(sdk().startAuthenticationConfigurationWithToken("0000", clientContext()))));
    }

    @Test
    public void theExternalLoggerGetsTheCoresLinesAtAndAboveTheLevel() throws Exception {
        resolved(initialize(url));
        List<String> lines = new ArrayList<>();
        sdk().setExternalLogger((level, tag, message) -> lines.add(level + " " + tag + " " + message));
        sdk().setLogLevel(LogLevel.Info);

        resolved(outcome(sdk().initialize()));

        assertEquals(Collections.singletonList("Info core server version 1"), lines);
    }

    @Test
    public void theBindingsCollectionHoldsOnlyTheEnabledCollectors() throws Exception {
        resolved(initialize(url));
        recordRequests();
        sdk().setEnabledCollectors(Collections.singletonList(CollectorType.DeviceDetails));
        resolved(outcome(sdk().initialize()));

        bind("mrossi", "2468");

        JSONObject bind = new JSONObject(sent.get(1).getBodyJson());
        assertEquals("[\"device_details\"]", String.valueOf(bind.getJSONObject("collection").names()));
    }

    @Test
    public void settingsTakeEffectWhereTheCoreReadsThem() throws Exception {
        resolved(initialize(url));
        sdk().setClientApiLevel(7);
        sdk().setUiAssetsDownloadMode(UIAssetsDownloadMode.Disabled);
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
        server = new AuthServer(0, AuthServer.DEFAULT_DATA).start();
        module.updateConnectionSettings("http://127.0.0.1:" + server.getPort(), "security", "security_mobile", TOKEN, "push-1", new Outcome());
        assertEquals(AuthenticationErrorCode.InvalidDeviceBinding, rejected(login("login")));
        assertEquals(Arrays.asList("mrossi", "lbianchi"), sdk().getKnownUserIds());
        sdk().setInvalidUserRecordRecoveryMode(InvalidUserRecordRecoveryMode.RemoveUserRecord);
        assertEquals(AuthenticationErrorCode.InvalidDeviceBinding, rejected(login("login")));
        assertEquals(Collections.singletonList("lbianchi"), sdk().getKnownUserIds());
    }

    /** A plugin as the SDK's caller gives one: it registers a TOTP extension point. */
    public static class TestPlugin implements TarsusPlugin {
        static TarsusPluginHost host;
        static JSONObject configuration;

        @Override
        public void initialize(TarsusPluginHost pluginHost, JSONObject pluginConfiguration) {
            host = pluginHost;
            configuration = pluginConfiguration;
            host.extend("totp", new TotpExtensionPoint() {
                @Override
                public TotpDriver create(String name, String data) {
                    return null;
                }

                @Override
                public String getTotpTypeName() {
                    return "test";
                }
            });
        }
    }

    @Test
    public void installPluginLoadsThePluginWithItsConfigurationAndAnUnknownOneFailsInitialize() throws Exception {
        TransmitSDK.setApplicationContext(TarsusEngineTest.withXml(activity.getApplication(), "test_plugin",
                "<plugin><ts_sdk_plugin_native_class>" + TestPlugin.class.getName() + "</ts_sdk_plugin_native_class></plugin>"));
        SDKConnectionSettings settings = SDKConnectionSettings.create(url, null, "security", null);
        settings.setTokenName("security_mobile");
        settings.setToken(TOKEN);
        sdk().setConnectionSettings(settings);

        sdk().installPlugin("test-plugin", new JSONObject("{\"vault\":\"device\"}"));
        assertEquals(true, resolved(outcome(sdk().initialize())));
        assertEquals("{\"vault\":\"device\"}", TestPlugin.configuration.toString());
        assertEquals(Collections.emptyList(), TestPlugin.host.getSdk().getKnownUserIds());

        sdk().installPlugin("no-such-plugin", null);
        AuthenticationError unknown = error(outcome(sdk().initialize()));
        assertEquals(AuthenticationErrorCode.Internal, unknown.getErrorCode());
        assertEquals("Failed to find XML resource file 'no_such_plugin' for plugin name 'no-such-plugin'", unknown.getMessage());
    }
}
