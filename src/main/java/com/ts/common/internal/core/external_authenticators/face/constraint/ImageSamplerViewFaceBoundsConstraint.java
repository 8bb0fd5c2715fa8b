package com.ts.common.internal.core.external_authenticators.face.constraint;

import android.content.Context;
import android.graphics.Canvas;

import com.google.android.gms.vision.face.Face;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAcquisitionConstraint;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.List;
import java.util.Map;

/**
 * Passes frames whose face (from the face exists constraint) lies wholly inside the upright image
 * and is at least MIN_FACE_WIDTH_RATIO of its width; otherwise fails with hint 2. A frame without a
 * face fails without a hint, the exists constraint gives that one.
 */
public class ImageSamplerViewFaceBoundsConstraint extends ImageSamplerViewAcquisitionConstraint {

    public static final int HINT_FACE_OUT_OF_BOUNDS = 2;

    private static final float MIN_FACE_WIDTH_RATIO = 0.35f;

    public ImageSamplerViewFaceBoundsConstraint(JsonObject json) throws JsonSyntaxException {
    }

    @Override
    public void prepareForAcquisition(ImageSamplerView isv) {
    }

    @Override
    public void releaseAcquisition() {
    }

    @Override
    public void extractFeaturesFromImage(ImageSamplerView.Sample sample, Map<String, Object> featureMap) {
    }

    @Override
    public void drawIndicatorsForAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, Context c, Canvas canvas) {
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, List<Integer> failedReasons) {
        Face face = (Face) features.get(ImageSamplerViewFaceExistsConstraint.FEATURE_KEY);
        if (face == null) {
            return false;
        }
        // The upright image is the sample turned a quarter, so its width is the sample's height.
        int width = sample.getHeight();
        int height = sample.getWidth();
        float x = face.getPosition().x;
        float y = face.getPosition().y;
        boolean inside = x >= 0 && y >= 0 && x + face.getWidth() <= width && y + face.getHeight() <= height
                && face.getWidth() >= MIN_FACE_WIDTH_RATIO * width;
        if (!inside) {
            failedReasons.add(HINT_FACE_OUT_OF_BOUNDS);
        }
        return inside;
    }
}
