package com.ts.common.internal.ui.utils.qr;

import android.content.Context;
import android.graphics.Canvas;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAcquisitionConstraint;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.List;
import java.util.Map;

/**
 * Passes frames holding a readable QR code. The decoded zxing Result is put under the feature key
 * "qrcode"; a frame without one fails with hint 0 (no QR code detected).
 */
public class ImageSamplerViewQrCodeExistsConstraint extends ImageSamplerViewAcquisitionConstraint {

    public static final String FEATURE_KEY = "qrcode";
    public static final int HINT_NOT_DETECTED = 0;

    private final QRCodeReader mReader = new QRCodeReader();

    public ImageSamplerViewQrCodeExistsConstraint(JsonObject json) throws JsonSyntaxException {
    }

    @Override
    public void prepareForAcquisition(ImageSamplerView isv) {
    }

    @Override
    public void releaseAcquisition() {
    }

    @Override
    public void extractFeaturesFromImage(ImageSamplerView.Sample sample, Map<String, Object> featureMap) {
        // The NV21 buffer starts with the full-size luminance plane, which is all zxing reads.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(sample.getBuffer(), sample.getWidth(), sample.getHeight(),
                0, 0, sample.getWidth(), sample.getHeight(), false);
        try {
            Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            featureMap.put(FEATURE_KEY, result);
        } catch (ReaderException e) {
            // No readable QR code in this frame.
        } finally {
            mReader.reset();
        }
    }

    @Override
    public void drawIndicatorsForAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, Context c, Canvas canvas) {
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, List<Integer> failedReasons) {
        if (features.get(FEATURE_KEY) == null) {
            failedReasons.add(HINT_NOT_DETECTED);
            return false;
        }
        return true;
    }
}
