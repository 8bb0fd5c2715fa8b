package com.reactlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanvaria.authserver.AuthServer;
import com.lanvaria.saapp2499363.MainActivity;
import com.ts.common.FakeAndroidKeyStore;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.AuthenticationErrorCode;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.util.ObservableFuture;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the module's tests share: the app started under Robolectric with the authentication server
 * stand-in (stubs/com/lanvaria/authserver, data.json beside it) on a free port, the app's events,
 * and the steps of the app's screens and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTestBase {
    protected static final String TOKEN = "5c1f0d2e-7a41-4b8e-9f63-2d8e4a7b9c10";

    protected AuthServer server;
    protected String url;
    protected Activity activity;
    protected TransmitLibraryModule module;
    protected final List<Object> events = new ArrayList<>();
    protected int screensAnswered;

    /** A promise of the bridge that records how it settled. */
    protected static class Outcome implements Promise {
        volatile boolean settled;
        Object value;
        Object error;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
            settled = true;
        }

        @Override
        public void reject(String message) {
            error = message;
            settled = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AuthServer(0, AuthServer.DEFAULT_DATA).start();
        url = "http://127.0.0.1:" + server.getPort();
        FakeAndroidKeyStore.install();
        // TransmitSDK keeps its context and instance in statics, which outlive one app start here.
        for (String name : new String[]{"s_appContext", "s_instance"}) {
            Field field = TransmitSDK.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactNativeHost host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        host.getReactContext().setJSCallHandler((jsModule, method, args) -> events.add(args[1]));
        module = (TransmitLibraryModule) host.getNativeModules().get("TransmitLibrary");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the server again on its data with the text replaced. */
    protected void serve(String text, String replacement) throws Exception {
        server.stop();
        Path data = Files.createTempFile("data", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(AuthServer.DEFAULT_DATA))).replace(text, replacement).getBytes());
        server = new AuthServer(0, data.toString()).start();
        url = "http://127.0.0.1:" + server.getPort();
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    protected Object resolved(Outcome outcome) throws InterruptedException {
        await(() -> outcome.settled);
        assertEquals(null, outcome.error);
        return outcome.value;
    }

    protected AuthenticationErrorCode rejected(Outcome outcome) throws InterruptedException {
        await(() -> outcome.settled);
        return ((AuthenticationError) outcome.error).getErrorCode();
    }

    protected Outcome initialize(String serverUrl) {
        Outcome outcome = new Outcome();
        module.initialize(serverUrl, "security", "security_mobile", TOKEN, "push-1", outcome);
        return outcome;
    }

    /** Waits for the next TransmitEvent that asks for the app's PIN screen. */
    protected void awaitScreen() throws InterruptedException {
        await(() -> events.size() > screensAnswered);
        screensAnswered++;
    }

    /** The app's PIN screen: the password arrives as the "code" extra of an activity result. */
    protected void password(String code) throws InterruptedException {
        awaitScreen();
        WritableNativeMap payload = new WritableNativeMap();
        payload.put("code", code);
        answerScreen("receivePinNotification", payload);
    }

    /** The app's answer from one of its screens: each activity it starts for a result returns at once. */
    protected void answerScreen(String event, WritableNativeMap payload) {
        module.sendTSXUiHandlerEvent(event, payload);
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            shadowOf(activity).callOnActivityResult(started.requestCode, Activity.RESULT_OK, started.intent);
        }
    }

    /** Another party's request to the server (the approving one, a challenge page), as curl would make it. */
    protected HttpResponse<String> post(String op, String body) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create(url + "/api/v1/" + op + "?aid=security"))
                .header("Authorization", "TSToken " + TOKEN + "; tid=security_mobile")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
    }

    protected WritableNativeMap event(int index) {
        return (WritableNativeMap) events.get(index);
    }

    /** The app's PIN screen for a PIN session: the PIN arrives as an activity result's request code. */
    protected void pin(int code) throws InterruptedException {
        awaitScreen();
        shadowOf(activity).callOnActivityResult(code, Activity.RESULT_OK, null);
    }

    protected String bind(String userId, String secret) throws InterruptedException {
        Outcome bind = new Outcome();
        module.bindWithUserId(userId, new WritableNativeMap(), new WritableNativeMap(), bind);
        password(secret);
        return (String) resolved(bind);
    }

    protected AlertDialog awaitDialog(String title) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected Outcome outcome(ObservableFuture<?, AuthenticationError> future) {
        Outcome outcome = new Outcome();
        ((ObservableFuture<Object, AuthenticationError>) future).addListener(new ObservableFuture.Listener<Object, AuthenticationError>() {
            @Override
            public void onComplete(Object result) {
                outcome.resolve(result);
            }

            @Override
            public void onReject(AuthenticationError error) {
                outcome.reject(error);
            }
        });
        return outcome;
    }

    protected Outcome login(String policy) {
        Outcome login = new Outcome();
        module.authenticateWithUserId("mrossi", policy, new WritableNativeMap(), null, login);
        return login;
    }

    /** Provisions mrossi's TOTP generator by the policy; the app's silent PIN screen takes the password. */
    protected void provisionTotp(String policy) throws InterruptedException {
        Outcome setup = new Outcome();
        module.invokePolicy(policy, new WritableNativeMap(), setup);
        password("2468");
        assertEquals(true, resolved(setup));
    }

    /** Runs "login_totp", typing the code into the default TOTP session. */
    protected Outcome loginWithCode(String code) throws InterruptedException {
        Outcome login = login("login_totp");
        AlertDialog input = awaitDialog("Set code");
        ((EditText) ((LinearLayout) shadowOf(input).getView()).getChildAt(0)).setText(code);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return login;
    }

    /** Types the text into the dialog's field and presses its positive button. */
    protected static AlertDialog type(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The next dialog shown after this one. */
    protected AlertDialog after(AlertDialog dialog) throws InterruptedException {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected AlertDialog click(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        return after(dialog);
    }

    protected static String items(AlertDialog list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            items.add(list.getListView().getAdapter().getItem(i));
        }
        return items.toString();
    }
}
