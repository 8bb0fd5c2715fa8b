package com.lanvaria.saapp2499363;

import com.ts.common.BiometricSensor;
import com.ts.common.FakeAndroidKeyStore;
import com.ts.common.ShadowYuvImage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.reactlibrary.MyCustomUiHandler;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvaria.uafclient.UafClient;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.mobile.sdk.AuthenticationError;
import com.ts.mobile.sdk.PushRequestPayload;
import com.ts.mobile.sdk.TransmitSDK;
import com.ts.mobile.sdk.TransmitSDKLogger;
import com.ts.mobile.sdk.TotpGenerationRequest;
import com.ts.mobile.sdk.TransmitSDKXm;
import com.ts.mobile.sdk.UIHandler;
import com.ts.mobile.sdk.util.ObservableFuture;
import com.ts.mobile.sdk.util.defaults.DefaultUIHandler;
import com.ts.sdkhost.impl.FidoCommActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app (MainActivity) under Robolectric and plays its JavaScript side from a calls file,
 * one command a line, read as it plays (blank lines and lines starting with # are skipped); a named
 * pipe (mkfifo) may be the calls file, so that a person types each line after what came before:
 * <pre>
 * call Module.method ARGS        ARGS: the method's arguments as comma-separated JSON values,
 *                                without its Callback and Promise (the launcher supplies those)
 * result REQUEST RESULT [EXTRAS] delivers an activity result (RESULT -1 = OK, 0 = CANCELED;
 *                                EXTRAS a JSON object) to the current activity
 * sleep MS                       lets MS milliseconds pass, running what falls due
 * wait MS                        like sleep, but stops once every promise so far is settled
 * fill N TEXT, pick N, press LABEL answer the dialog showing (see answerDialog)
 * sdk METHOD ARGS                calls the SDK's own API (TransmitSDK.getInstance()) as the app's code
 *                                would; a Map parameter gets a client context on the current activity
 *                                (with the entries of a JSON object given for it), a TransmitSDKLogger
 *                                one that prints each line ("log LEVEL TAG: TEXT"); enums and UI
 *                                handlers (DefaultUIHandler, MyCustomUiHandler) are given by name, a
 *                                push payload as the server's push message, a TotpGenerationRequest as
 *                                a JSON object of its fields ({"userId", "generatorName", "challenge"})
 * record MS LEVEL                holds the dialog's Record button while Robolectric's AudioRecord
 *                                gives MS milliseconds of a 440 Hz tone of amplitude LEVEL (16 kHz PCM)
 * enrol fingerprint|face         enrols a biometric of that kind on the device (nothing is enrolled at
 *                                start); a later enrolment invalidates the keys bound to the earlier ones
 * prompt succeed|fail|cancel     answers the system's biometric prompt: a matching read, a read that does
 *                                not match (the prompt stays; the fifth in a row locks the sensor out),
 *                                or the user dismissing it
 * camera qr TEXT | camera face   shows the camera of the dialog showing a picture (the QR code of TEXT,
 *                                or a plain face-like one) frame after frame, until the dialog closes
 * fido sign|cancel|another_challenge  how the FIDO client app answers from now on (sign is the start)
 * </pre>
 * It stands for the device: a back and a front camera, and the FIDO UAF client app (the stand-in
 * com.lanvaria.uafclient.UafClient) installed with its permission granted, which answers each
 * FidoCommActivity's intent.
 * ${NAME} in a line stands for the field NAME of the latest event that had one.
 * After each line it runs the main looper until idle and prints what happened: callbacks, promise
 * outcomes, emitted events, activities started (one started for a result is answered at once with
 * RESULT_OK and its own intent, as the started activity would), dialogs shown or dismissed and biometric
 * prompts shown (com.ts.common.BiometricSensor stands for the sensor).
 * Run it with: mvn -q test -Dtest=Launcher -Dcalls=FILE -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BiometricSensor.Manager.class, BiometricSensor.Prompt.class, ShadowYuvImage.class})
public class Launcher {
    private final PrintStream out = System.out;
    private ActivityController<MainActivity> controller;
    private ReactNativeHost host;
    private int calls;
    private final Set<String> pending = new LinkedHashSet<>();
    private final Map<Dialog, Boolean> dialogs = new IdentityHashMap<>();
    private final Map<String, Object> emitted = new HashMap<>();
    private BiometricPrompt prompt;
    private final UafClient fidoClient = new UafClient();

    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls");
        if (file == null) {
            throw new IllegalArgumentException("No calls file: give -Dcalls=FILE");
        }
        BufferedReader lines = Files.newBufferedReader(Paths.get(file));
        start();
        for (String raw; (raw = lines.readLine()) != null; ) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Matcher field = Pattern.compile("\\$\\{(\\w+)}").matcher(line);
            StringBuffer expanded = new StringBuffer();
            while (field.find()) {
                field.appendReplacement(expanded, Matcher.quoteReplacement(String.valueOf(emitted.get(field.group(1)))));
            }
            line = field.appendTail(expanded).toString();
            out.println("> " + line);
            try {
                command(line);
            } catch (Throwable t) {
                out.println("  error: " + describe(t));
            }
            settle();
        }
        out.println("= done" + (pending.isEmpty() ? "" : ", unsettled: " + String.join(", ", pending)));
    }

    private void start() throws Exception {
        out.println("> start " + MainActivity.class.getSimpleName());
        FakeAndroidKeyStore.install(); // the device's keystore, which Robolectric lacks
        installDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        host = ((ReactApplication) activity.getApplication()).getReactNativeHost();
        host.getReactContext().setJSCallHandler((module, method, args) -> {
            if (method.equals("emit")) {
                out.println("  event " + args[0] + " " + json(args.length > 1 ? args[1] : null));
                if (args.length > 1 && args[1] instanceof Map) {
                    emitted.putAll((Map<String, Object>) args[1]);
                }
            } else {
                out.println("  js " + module + "." + method + " " + json(args));
            }
        });
        boolean secure = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        out.println("  activity " + activity.getClass().getSimpleName() + " resumed, window secure: " + secure);
        out.println("  modules: " + String.join(", ", host.getNativeModules().keySet()));
        settle();
    }

    private void command(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String rest = parts.length > 1 ? parts[1].trim() : "";
        switch (parts[0]) {
            case "call":
                call(rest);
                break;
            case "result":
                result(rest);
                break;
            case "sleep":
                pass(Long.parseLong(rest), false);
                break;
            case "wait":
                pass(Long.parseLong(rest), true);
                break;
            case "fill":
            case "pick":
            case "press":
                answerDialog(parts[0], rest);
                break;
            case "sdk":
                sdk(rest);
                break;
            case "record":
                record(rest);
                break;
            case "enrol":
                BiometricSensor.enrol(rest);
                break;
            case "prompt":
                if (rest.equals("succeed")) {
                    BiometricSensor.succeed();
                } else if (rest.equals("fail")) {
                    BiometricSensor.fail();
                } else if (rest.equals("cancel")) {
                    BiometricSensor.cancel();
                } else {
                    throw new IllegalArgumentException("prompt succeed, fail or cancel");
                }
                break;
            case "camera":
                String[] picture = rest.split("\\s+", 2);
                out.println("  camera view closed: " + showCamera(showingDialog(), picture[0].equals("qr") ? picture[1] : null));
                break;
            case "fido":
                fidoClient.answer = UafClient.Answer.valueOf(rest.toUpperCase());
                break;
            default:
                throw new IllegalArgumentException("Unknown command " + parts[0]);
        }
    }

    private void call(String spec) throws Exception {
        String[] parts = spec.split("\\s+", 2);
        int dot = parts[0].indexOf('.');
        String moduleName = parts[0].substring(0, dot);
        String methodName = parts[0].substring(dot + 1);
        NativeModule module = host.getNativeModules().get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method method = null;
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("No @ReactMethod " + methodName + " in " + moduleName);
        }
        JSONArray given = new JSONArray("[" + (parts.length > 1 ? parts[1] : "") + "]");
        String label = "[" + (++calls) + "] " + parts[0];
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Callback.class) {
                args[i] = callback(label);
            } else if (types[i] == Promise.class) {
                args[i] = promise(label);
            } else {
                args[i] = convert(next < given.length() ? given.get(next) : JSONObject.NULL, types[i]);
                next++;
            }
        }
        if (next < given.length()) {
            throw new IllegalArgumentException(methodName + " takes " + next + " arguments, not " + given.length());
        }
        try {
            method.invoke(module, args);
        } catch (InvocationTargetException e) {
            throw (Exception) (e.getCause() instanceof Exception ? e.getCause() : e);
        }
    }

    private void sdk(String spec) throws Exception {
        String[] parts = spec.split("\\s+", 2);
        JSONArray given = new JSONArray("[" + (parts.length > 1 ? parts[1] : "") + "]");
        for (Method method : TransmitSDKXm.class.getMethods()) {
            if (method.getName().equals(parts[0])) {
                Type[] types = method.getGenericParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0, next = 0; i < types.length; i++) {
                    Class<?> raw = method.getParameterTypes()[i];
                    args[i] = raw == Map.class ? clientContext(next < given.length() && given.get(next) instanceof JSONObject ? given.getJSONObject(next++) : null)
                            : raw == TransmitSDKLogger.class ? (TransmitSDKLogger) (level, tag, text) -> out.println("  log " + level + " " + tag + ": " + text)
                            : sdkArgument(next < given.length() ? given.get(next++) : JSONObject.NULL, types[i]);
                }
                Object result = method.invoke(TransmitSDK.getInstance(), args);
                String label = "[" + (++calls) + "] sdk." + parts[0];
                if (result instanceof ObservableFuture) {
                    Promise promise = promise(label);
                    ((ObservableFuture<Object, AuthenticationError>) result).addListener(new ObservableFuture.Listener<Object, AuthenticationError>() {
                        @Override
                        public void onComplete(Object value) {
                            promise.resolve(value);
                        }

                        @Override
                        public void onReject(AuthenticationError error) {
                            promise.reject(error.getErrorCode() + ": " + error.getMessage());
                        }
                    });
                } else {
                    out.println("  " + label + " returned " + json(result));
                }
                return;
            }
        }
        throw new IllegalArgumentException("No SDK method " + parts[0]);
    }

    private Map<String, Object> clientContext(JSONObject entries) throws Exception {
        Map<String, Object> context = DefaultUIHandler.createClientContextForPresentingActivity(currentActivity());
        for (Iterator<String> keys = entries == null ? java.util.Collections.emptyIterator() : entries.keys(); keys.hasNext(); ) {
            String key = keys.next();
            context.put(key, entries.get(key));
        }
        return context;
    }

    /** An SDK argument: an enum or UI handler by name, JSON as it is, a push payload from its message, a list item by item. */
    /** The SDK caller's implementation of a request interface: its getters read the fields of a JSON object. */
    public static <T> T request(Class<T> type, JSONObject fields) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
                method.getDeclaringClass() == Object.class ? method.invoke(fields, args)
                        : fields.opt(Character.toLowerCase(method.getName().charAt(3)) + method.getName().substring(4))));
    }

    private static Object sdkArgument(Object value, Type type) throws Exception {
        Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value instanceof String && raw.isEnum()) {
            return Enum.valueOf(raw.asSubclass(Enum.class), (String) value);
        } else if (value instanceof String && raw == UIHandler.class) {
            return value.equals("MyCustomUiHandler") ? MyCustomUiHandler.getInstance() : DefaultUIHandler.getInstance();
        } else if (value instanceof JSONObject && raw == JSONObject.class) {
            return value;
        } else if (value instanceof JSONObject && PushRequestPayload.class.isAssignableFrom(raw)) {
            return TransmitSDK.getInstance().pushRequestPayloadFromJSON((JSONObject) value);
        } else if (value instanceof JSONObject && raw == TotpGenerationRequest.class) {
            return request(TotpGenerationRequest.class, (JSONObject) value);
        } else if (value instanceof JSONArray && raw == List.class) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                items.add(sdkArgument(((JSONArray) value).get(i), ((ParameterizedType) type).getActualTypeArguments()[0]));
            }
            return items;
        }
        return convert(value, raw);
    }

    private void record(String spec) throws Exception {
        String[] parts = spec.split("\\s+");
        BooleanSupplier played = playTone(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d.isShowing() ? d : dialog;
        }
        Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (long end = System.currentTimeMillis() + 10000; !played.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        pass(100, false);
    }

    /** Robolectric's AudioRecord gives ms of a 440 Hz tone of the given level; the answer tells when all is read. */
    public static BooleanSupplier playTone(int ms, int level) {
        byte[] pcm = new byte[ms * 32];
        for (int i = 0; i < pcm.length / 2; i++) {
            short sample = (short) (level * Math.sin(2 * Math.PI * 440 * i / 16000.0));
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        int[] position = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                int n = Math.min(size, pcm.length - position[0]);
                System.arraycopy(pcm, position[0], buffer, offset, n);
                position[0] += n;
                return n;
            }
        });
        return () -> position[0] == pcm.length;
    }

    /** The device's back and front cameras and its FIDO UAF client app, with the app's permission to use it. */
    public static void installDevice() throws Exception {
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("org.fidoalliance.uaf.permissions.FIDO_CLIENT");
        ComponentName client = new ComponentName("com.lanvaria.uafclient", "com.lanvaria.uafclient.UafClientActivity");
        IntentFilter filter = new IntentFilter("org.fidoalliance.intent.FIDO_OPERATION", "application/fido.uaf_client+json");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(client);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(client, filter);
    }

    /**
     * Runs a started FidoCommActivity as the device would: the FIDO client app gets the intent it
     * sends and answers it (a completion status gets no answer), and the finished activity is destroyed.
     */
    public static void runFidoActivity(Intent intent, UafClient client) {
        ActivityController<FidoCommActivity> activity = Robolectric.buildActivity(FidoCommActivity.class, intent).setup();
        ShadowActivity shadow = shadowOf(activity.get());
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent answer;
        try {
            answer = client.answer(request != null ? request.intent : shadowOf(activity.get().getApplication()).peekNextStartedActivity());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (request != null) {
            shadow.receiveResult(request.intent, Activity.RESULT_OK, answer);
        }
        activity.pause().stop().destroy();
    }

    /**
     * Shows the camera view of the dialog a picture, frame after frame as a camera would, until the
     * dialog closes (at most 10 s): the QR code of qrText, or a plain face-like picture when null.
     */
    public static boolean showCamera(Dialog dialog, String qrText) throws Exception {
        List<View> views = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), views);
        ImageSamplerView sampler = null;
        for (View view : views) {
            sampler = view instanceof ImageSamplerView ? (ImageSamplerView) view : sampler;
        }
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) (qrText != null ? 255 : 96));
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        int side = Math.min(size.width, size.height) * 3 / 4;
        BitMatrix code = qrText == null ? null : new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                boolean face = Math.pow((x - side / 2.0) / (side / 3.0), 2) + Math.pow((y - side / 2.0) / (side / 2.0), 2) <= 1;
                if (code != null || face) {
                    frame[((size.height - side) / 2 + y) * size.width + (size.width - side) / 2 + x] = (byte) (code == null ? 200 : code.get(x, y) ? 0 : 255);
                }
            }
        }
        for (long end = System.currentTimeMillis() + 10000; dialog.isShowing() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            sampler.onPreviewFrame(frame, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return !dialog.isShowing();
    }

    private Callback callback(String label) {
        return args -> out.println("  " + label + " callback " + json(args));
    }

    private Promise promise(String label) {
        pending.add(label);
        return new Promise() {
            @Override
            public void resolve(Object value) {
                settled("resolved " + json(value));
            }

            @Override
            public void reject(Throwable throwable) {
                settled("rejected " + describe(throwable));
            }

            @Override
            public void reject(String message) {
                settled("rejected " + message);
            }

            private void settled(String outcome) {
                out.println("  " + label + (pending.remove(label) ? " " : " again ") + outcome);
            }
        };
    }

    private void result(String spec) throws Exception {
        String[] parts = spec.split("\\s+", 3);
        Intent data = null;
        if (parts.length > 2) {
            data = new Intent();
            JSONObject extras = new JSONObject(parts[2]);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
                if (value instanceof Integer) {
                    data.putExtra(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    data.putExtra(key, (Boolean) value);
                } else if (value instanceof Number) {
                    data.putExtra(key, ((Number) value).doubleValue());
                } else {
                    data.putExtra(key, String.valueOf(value));
                }
            }
        }
        shadowOf(currentActivity()).callOnActivityResult(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), data);
    }

    private Activity currentActivity() {
        Activity activity = host.getReactContext().getCurrentActivity();
        return activity != null ? activity : controller.get();
    }

    /** Lets ms pass in 10 ms steps (real time, for other threads, and the looper's clock). */
    private void pass(long ms, boolean untilSettled) {
        for (long t = 0; t < ms && !(untilSettled && pending.isEmpty()); t += 10) {
            try {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (Throwable e) {
                out.println("  error: " + describe(e));
            }
            report();
        }
    }

    /** Runs the main looper until it is idle and nothing more is reported. */
    private void settle() {
        do {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable e) {
                out.println("  error: " + describe(e));
            }
        } while (report());
    }

    /** Prints new activity starts (answering those for a result) and dialog changes; true if any. */
    private boolean report() {
        boolean any = false;
        Activity activity = currentActivity();
        ShadowActivity shadow = shadowOf(activity);
        // Each start of an intent for a result keeps its own request code, in the order of the starts
        // (Robolectric gives the latest first).
        Map<Intent, Deque<Integer>> forResult = new IdentityHashMap<>();
        for (ShadowActivity.IntentForResult r; (r = shadow.getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode >= 0) { // Robolectric lists a plain start too, with -1; it has no result
                forResult.computeIfAbsent(r.intent, i -> new ArrayDeque<>()).push(r.requestCode);
            }
        }
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            any = true;
            Integer requestCode = forResult.containsKey(intent) ? forResult.get(intent).poll() : null;
            out.println("  started " + (requestCode == null ? "" : "for result " + requestCode + " ") + describe(intent));
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(FidoCommActivity.class.getName())) {
                runFidoActivity(intent, fidoClient);
            } else if (requestCode != null) {
                shadow.callOnActivityResult(requestCode, Activity.RESULT_OK, intent);
            }
        }
        for (Map.Entry<Intent, Deque<Integer>> e : forResult.entrySet()) {
            for (Integer requestCode : e.getValue()) {
                any = true;
                out.println("  started for result " + requestCode + " " + describe(e.getKey()));
                shadow.callOnActivityResult(requestCode, Activity.RESULT_OK, e.getKey());
            }
        }
        if (ShadowBiometricPrompt.getCurrentPrompt() != prompt && (prompt = ShadowBiometricPrompt.getCurrentPrompt()) != null) {
            any = true;
            out.println("  biometric prompt shown: [" + prompt.getTitle() + ", " + prompt.getSubtitle() + ", "
                    + prompt.getDescription() + ", [" + prompt.getNegativeButtonText() + "]]");
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            boolean showing = dialog.isShowing();
            Boolean was = dialogs.put(dialog, showing);
            if (was == null ? showing : was != showing) {
                any = true;
                out.println("  dialog " + (showing ? "shown: " : "dismissed: ") + describe(dialog));
            }
        }
        return any;
    }

    private static Object convert(Object value, Class<?> type) throws Exception {
        if (value == JSONObject.NULL) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("null given for a " + type);
            }
            return null;
        }
        if (type == String.class && value instanceof String) {
            return value;
        } else if ((type == int.class || type == Integer.class) && value instanceof Number) {
            return ((Number) value).intValue();
        } else if ((type == double.class || type == Double.class) && value instanceof Number) {
            return ((Number) value).doubleValue();
        } else if ((type == boolean.class || type == Boolean.class) && value instanceof Boolean) {
            return value;
        } else if (type == ReadableMap.class && value instanceof JSONObject) {
            return bridge(value);
        } else if (type == ReadableArray.class && value instanceof JSONArray) {
            return bridge(value);
        }
        throw new IllegalArgumentException(json(value) + " given for a " + type.getSimpleName());
    }

    /** JSON to bridge values as JavaScript passes them: numbers are doubles. */
    private static Object bridge(Object value) throws Exception {
        if (value instanceof JSONObject) {
            WritableNativeMap map = new WritableNativeMap();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, bridge(object.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            WritableNativeArray array = new WritableNativeArray();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                array.add(bridge(((JSONArray) value).get(i)));
            }
            return array;
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String json(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "null";
        } else if (value instanceof Double && (Double) value == Math.rint((Double) value) && Math.abs((Double) value) < 1e15) {
            return String.valueOf(((Double) value).longValue());
        } else if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        } else if (value instanceof Map) {
            List<String> entries = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                entries.add(JSONObject.quote(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
            }
            return "{" + String.join(",", entries) + "}";
        } else if (value.getClass().getName().startsWith("com.ts.mobile.tarsusmarshal.")) {
            // An SDK object from the script core: what its accessors answer.
            Map<String, Object> fields = new TreeMap<>();
            for (Method method : value.getClass().getDeclaredMethods()) {
                if (method.getParameterCount() == 0 && method.getReturnType() != void.class && Modifier.isPublic(method.getModifiers())
                        && !method.getName().equals("getUnderlyingJsObject")) {
                    try {
                        fields.put(method.getName(), method.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        fields.put(method.getName(), describe(e));
                    }
                }
            }
            return json(fields);
        } else if (value instanceof Collection || value instanceof Object[]) {
            List<String> items = new ArrayList<>();
            for (Object item : value instanceof Object[] ? java.util.Arrays.asList((Object[]) value) : (Collection<?>) value) {
                items.add(json(item));
            }
            return "[" + String.join(",", items) + "]";
        }
        return JSONObject.quote(String.valueOf(value));
    }

    private static String describe(Throwable t) {
        return t instanceof InvocationTargetException && t.getCause() != null ? describe(t.getCause()) : t.toString();
    }

    private static String describe(Intent intent) {
        return intent.toUri(0).replaceAll(";end$", "");
    }

    private static Dialog showingDialog() {
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d.isShowing() ? d : dialog;
        }
        if (dialog == null) {
            throw new IllegalStateException("No dialog is showing");
        }
        return dialog;
    }

    /** fill N TEXT: types into field N; pick N: clicks item N; press LABEL: clicks that button (newest dialog shown). */
    private void answerDialog(String what, String spec) {
        Dialog dialog = showingDialog();
        List<View> views = new ArrayList<>();
        views(dialog.getWindow().getDecorView(), views);
        String[] parts = spec.split("\\s+", 2);
        if (what.equals("pick")) {
            android.widget.ListView list = ((AlertDialog) dialog).getListView();
            for (View view : views) {
                list = list == null && view instanceof android.widget.ListView ? (android.widget.ListView) view : list;
            }
            int position = Integer.parseInt(parts[0]);
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        } else {
            int field = 0;
            for (View view : views) {
                if (what.equals("fill") && view instanceof EditText && field++ == Integer.parseInt(parts[0])) {
                    ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
                    return;
                }
                if (what.equals("press") && view instanceof Button && ((Button) view).getText().toString().equals(spec)) {
                    view.performClick();
                    return;
                }
            }
            throw new IllegalArgumentException("No such " + (what.equals("fill") ? "field" : "button") + ": " + spec);
        }
    }

    private static void views(View view, List<View> views) {
        if (view.getVisibility() == View.VISIBLE) {
            views.add(view);
            if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views(((ViewGroup) view).getChildAt(i), views);
                }
            }
        }
    }

    /** The dialog's texts in view order: text, [field: text or hint], [button], items. */
    private static String describe(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), texts);
        if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null) {
            ListAdapter adapter = ((AlertDialog) dialog).getListView().getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                texts.add("(" + i + ") " + adapter.getItem(i));
            }
        }
        return dialog.getClass().getSimpleName() + " " + texts;
    }

    private static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            texts.add("[field: " + (field.getText().length() > 0 ? field.getText() : field.getHint()) + "]");
        } else if (view instanceof Button) {
            texts.add("[" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && !(view instanceof android.widget.AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
