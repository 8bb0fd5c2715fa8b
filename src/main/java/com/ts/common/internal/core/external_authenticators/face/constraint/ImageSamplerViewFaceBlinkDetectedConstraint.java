/*
 * Detects a blink by tracking eye-open probabilities over successive frames, using the face that
 * the face exists constraint placed in the feature map. The state is three flags that
 * prepareForAcquisition resets, so that call must come before each acquisition. Once a blink is
 * seen, every later frame passes without looking at the face again.
 */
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
 * Passes frames once the face (from the face exists constraint) has blinked since sampling
 * started: eyes seen open, then closed, then open again. Until then frames fail with hint 3.
 */
public class ImageSamplerViewFaceBlinkDetectedConstraint extends ImageSamplerViewAcquisitionConstraint {

    public static final int HINT_BLINK = 3;

    /**
     * Eyes count as open only when both sides are above 0.7 and as closed only when both are below
     * 0.3. A frame between these thresholds, or with one eye in each range, changes nothing.
     */
    private static final float EYE_OPEN_PROBABILITY = 0.7f;
    private static final float EYE_CLOSED_PROBABILITY = 0.3f;

    private boolean mSeenOpen;
    private boolean mSeenClosed;
    private boolean mBlinked;

    public ImageSamplerViewFaceBlinkDetectedConstraint(JsonObject json) throws JsonSyntaxException {
    }

    @Override
    public void prepareForAcquisition(ImageSamplerView isv) {
        mSeenOpen = false;
        mSeenClosed = false;
        mBlinked = false;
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
        // An uncomputed probability is negative, so it counts as neither open nor closed.
        if (face != null && !mBlinked) {
            float left = face.getIsLeftEyeOpenProbability();
            float right = face.getIsRightEyeOpenProbability();
            if (left > EYE_OPEN_PROBABILITY && right > EYE_OPEN_PROBABILITY) {
                // Example: open, closed, open sets mSeenOpen, then mSeenClosed, then mBlinked. A
                // first open frame leaves mBlinked false because nothing has been closed yet.
                mBlinked = mSeenClosed;
                mSeenOpen = true;
            } else if (mSeenOpen && left >= 0 && right >= 0 && left < EYE_CLOSED_PROBABILITY && right < EYE_CLOSED_PROBABILITY) {
                mSeenClosed = true;
            }
        }
        if (!mBlinked) {
            failedReasons.add(HINT_BLINK);
        }
        return mBlinked;
    }
}
