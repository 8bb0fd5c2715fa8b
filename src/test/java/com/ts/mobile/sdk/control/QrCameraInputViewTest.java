/*
 * Tests QrCameraInputView with Robolectric's camera shadow. The view gets a "qrcode_v0" challenge,
 * the back camera and acquisition enabled before sampling starts. Synthetic NV21 frames are then
 * fed straight into the sampler child's preview callback. A frame without a code must produce the
 * "not detected" hint, and a frame with one must produce a response whose raw result is the text
 * as Base64. listenedView records callbacks into the three lists, and waitFor polls while idling
 * the main looper.
 */
package com.ts.mobile.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.mobile.sdk.CameraInputResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCameraInputViewTest {

    /**
     * Instance fields, so each test starts with empty lists.
     */
    private final List<List<String>> hints = new ArrayList<>();
    private final List<CameraInputResponse> responses = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    @Test
    public void framesWithoutAndWithQrCodeGiveHintThenQrTextAsResponse() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0, so the back-camera choice finds one and
        // Camera.open(0) below succeeds.
        ShadowCamera.addCameraInfo(0, back);
        Context context = RuntimeEnvironment.getApplication();

        QrCameraInputView view = listenedView(context);
        view.setAcquisitionChallenges(Collections.singletonList(new JSONObject("{\"type\":\"qrcode_v0\"}")));
        view.setUseBackCamera(true);
        view.setAcquisitionEnabled(true);
        view.startSampling();

        ImageSamplerView sampler = (ImageSamplerView) view.getChildAt(0);
        // Frames are sized to this camera's preview size.
        Camera.Size size = Camera.open(0).getParameters().getPreviewSize();
        String text = "otpauth://totp/user?secret=JBFHX9CSUMMI2IFV";

        // A null text gives a plain white frame.
        sampler.onPreviewFrame(nv21(null, size.width, size.height), null);
        waitFor(() -> !hints.isEmpty());
        // The hint list holds exactly the one not-detected string, and no response has been
        // produced.
        assertEquals(Collections.singletonList(context.getString(com.ts.sdk.R.string._TS_otpauth_view_qr_hint_not_detected)), hints.get(0));
        assertTrue(responses.isEmpty());

        sampler.onPreviewFrame(nv21(text, size.width, size.height), null);
        waitFor(() -> !responses.isEmpty());
        String rawResult = responses.get(0).getAcquisitionResponse().getString(QrCameraInputView.KEY_QR_RAW_RESULT);
        // The raw result is Base64; decoded as UTF-8 it must equal the encoded text.
        assertEquals(text, new String(Base64.decode(rawResult, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void aViewLaidOutBeforeItsChallengesTakesThemAfter() throws Exception {
        QrCameraInputView view = listenedView(RuntimeEnvironment.getApplication());
        // Laid out before any challenge is set; the view must still create its one child
        // afterwards without reporting an error.
        view.layout(0, 0, 300, 200);
        view.setAcquisitionChallenges(Collections.singletonList(new JSONObject("{\"type\":\"qrcode_v0\"}")));

        assertEquals(1, view.getChildCount());
        assertTrue(errors.isEmpty());
    }

    private QrCameraInputView listenedView(Context context) {
        QrCameraInputView view = new QrCameraInputView(context);
        view.setListener(new BaseCameraInputView.Listener() {
            @Override
            public void onHintsChanged(List<String> hintMsgs) {
                hints.add(hintMsgs);
            }

            @Override
            public void onResponseCollected(CameraInputResponse response) {
                responses.add(response);
            }

            @Override
            public void onResponseCollectionError(Throwable error) {
                errors.add(error);
            }
        });
        return view;
    }

    /** A white NV21 frame, with the QR code of text drawn in the middle when text is given. */
    private static byte[] nv21(String text, int width, int height) throws Exception {
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes. A
        // 640x480 frame is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // A chroma value of 128 is neutral, so the frame is plain greyscale white.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        if (text != null) {
            // Three quarters of the shorter side, e.g. 360 for 480, centred by the offsets below.
            int side = Math.min(width, height) * 3 / 4;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only the luma plane is drawn: dark modules become 0 and light ones 255.
                    // matrix.get takes column then row.
                    frame[(top + y) * width + left + x] = (byte) (matrix.get(x, y) ? 0 : 255);
                }
            }
        }
        return frame;
    }

    /**
     * Up to 500 passes of 10 ms each, about five seconds. Each pass idles the main looper so
     * posted callbacks run. Package-private static so the audio test can reuse it.
     */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
