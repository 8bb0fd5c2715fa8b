package com.ts.common.internal.core.external_authenticators.face.constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAcquisitionConstraint;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.sdk.R;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

/**
 * Passes frames showing a face. The largest face found is put under the feature key "face", in the
 * coordinates of the upright image (the sample turned by 270 degrees, as the front camera needs);
 * a frame without a face fails with hint 1.
 */
public class ImageSamplerViewFaceExistsConstraint extends ImageSamplerViewAcquisitionConstraint {

    public static final String FEATURE_KEY = "face";
    public static final int HINT_NO_FACE = 1;

    private FaceDetector mDetector;
    private Paint mPaint;

    public ImageSamplerViewFaceExistsConstraint(JsonObject json) throws JsonSyntaxException {
    }

    @Override
    public void prepareForAcquisition(ImageSamplerView isv) {
        // Classification gives the eye-open probabilities the blink constraint reads.
        mDetector = new FaceDetector.Builder(isv.getContext())
                .setTrackingEnabled(false)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(ContextCompat.getColor(isv.getContext(), R.color._TS_faceauth_target_color));
    }

    @Override
    public void releaseAcquisition() {
        if (mDetector != null) {
            mDetector.release();
            mDetector = null;
        }
    }

    @Override
    public void extractFeaturesFromImage(ImageSamplerView.Sample sample, Map<String, Object> featureMap) {
        FaceDetector detector = mDetector;
        // Without Google Play services' face module the detector is not operational and no face
        // is ever found.
        if (detector == null || !detector.isOperational()) {
            return;
        }
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(sample.getBuffer()), sample.getWidth(), sample.getHeight(), ImageFormat.NV21)
                .setRotation(Frame.ROTATION_270)
                .build();
        SparseArray<Face> faces = detector.detect(frame);
        Face largest = null;
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.valueAt(i);
            if (largest == null || face.getWidth() > largest.getWidth()) {
                largest = face;
            }
        }
        if (largest != null) {
            featureMap.put(FEATURE_KEY, largest);
        }
    }

    @Override
    public void drawIndicatorsForAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, Context c, Canvas canvas) {
        Face face = (Face) features.get(FEATURE_KEY);
        if (face == null) {
            return;
        }
        // Upright (x, y) is (y, width - x) in the sample's orientation.
        float x = face.getPosition().x;
        float y = face.getPosition().y;
        canvas.drawRect(sample.getWidth() - y - face.getHeight(), x, sample.getWidth() - y, x + face.getWidth(), mPaint);
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, List<Integer> failedReasons) {
        if (features.get(FEATURE_KEY) == null) {
            failedReasons.add(HINT_NO_FACE);
            return false;
        }
        return true;
    }
}
