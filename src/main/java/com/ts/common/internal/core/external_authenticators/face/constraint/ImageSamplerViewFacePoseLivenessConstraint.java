/*
 * Runs a face-pose liveness sequence over successive camera samples: first a frontal pose, then
 * yaw turned into a positive range, then into a negative range, then frontal again.
 * extractFeaturesFromImage passes each detected face region to a pooled Zannah instance. It stores
 * the pose estimate in a five-slot ring buffer and recomputes avgPose.
 * validateAcquiredImageWithFeatures tests that average against the current entry of
 * poseRequirements, advancing on success or reporting a hint code, and returns true once every
 * step has passed. The first step records the measured depth as calibratedDistance, which later
 * steps and the drawn target template use as their depth reference; prepareForAcquisition must run
 * before any frame is processed.
 */
package com.ts.common.internal.core.external_authenticators.face.constraint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.face.Face;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.external_authenticators.face.zannah.ZannahFaceDetectionDriver;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAcquisitionConstraint;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAnnunciator;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAnnunciatorProviderConstraint;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.common.zannah.Zannah;
import com.ts.common.zannah.ZannahLandmarkInformation;
import com.ts.common.zannah.ZannahPoseInformation;
import com.ts.sdk.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

@SuppressWarnings("unused")
public class ImageSamplerViewFacePoseLivenessConstraint extends ImageSamplerViewAcquisitionConstraint
        implements ImageSamplerViewAnnunciatorProviderConstraint {

    private static final String TAG = Log.getLogTag(ImageSamplerViewFacePoseLivenessConstraint.class);

    private static final boolean DEBUG_MODE_DRAW_STATS = true;
    private static final boolean DEBUG_MODE_DRAW_LANDMARKS = false;
    private static final boolean DEBUG_MODE_DRAW_FACE_MEASUREMENT = false;
    private static final boolean DEBUG_MODE_DRAW_POSED_TEMPLATE = false;

    /**
     * A frame whose avgPose.confidence is above this value is rejected, so a lower confidence
     * number passes.
     */
    private static final float MINIMUM_CONFIDENCE_THRESHOLD = 1500f;
    /**
     * A frame whose averaged absolute scale is below this value is rejected before any step is
     * evaluated.
     */
    private static final float SMALLEST_SCALE_THRESHOLD = 0.40f;
    /**
     * Degrees of yaw spanned by the full length of the drawn yaw scale; the cursor is clamped to
     * half of it on either side of centre.
     */
    private static final int EULER_Y_SCALE_RANGE = 45;
    private static final boolean INDICATORS_DRAW_SCALE = false;
    private static final boolean INDICATORS_DRAW_REQ_TEMPLATE = true;

    /**
     * Depth reference before calibration; steps with a non-positive distanceRadius measure against
     * it instead of calibratedDistance.
     */
    private static final float DEFAULT_DISTANCE = -1000f;
    private static final int DISTANCE_MARGIN = 100;

    /**
     * Number of ring-buffer slots averaged into avgPose.
     */
    private static final int POSE_AVG_COUNT = 5;
    /**
     * With ten frames, each of the five slots has been overwritten by a real estimate at least
     * once before validation can pass.
     */
    private static final int POSE_WARMUP_COUNT = 10;

    @SuppressWarnings("FieldCanBeLocal")
    private Paint scalePaint, scaleTargetPaint, scaleCursorPaint;
    @SuppressWarnings("FieldCanBeLocal")
    private Path scaleCursorPath, faceTemplatePath;

    private Paint dataPaint;
    private ImageSamplerViewAnnunciator lookLeftAnnunciator;
    private ImageSamplerViewAnnunciator lookRightAnnunciator;

    /**
     * Counts down once per face frame that completes processing.
     */
    private int warmUp;

    private float focalLength;
    private float calibratedDistance;
    private int curPoseRequirementIdx;
    private PoseRequirement curPoseRequirement;
    /**
     * Reused list handed out by getAnnunciators, which clears it on each call.
     */
    private LinkedList<ImageSamplerViewAnnunciator> curAnnonciators;
    private Vector<PoseRequirement> poseRequirements;

    private ZannahLandmarkInformation[] landmarks;
    private ZannahPoseInformation[] pose;
    private ZannahPoseInformation avgPose;
    private ZannahPoseInformation reqPose;
    /**
     * Index of the newest estimate in pose; it is advanced before each write.
     */
    private int poseCursor;
    private ZannahLandmarkInformation[] faceTemplate;

    public ImageSamplerViewFacePoseLivenessConstraint() {
        poseRequirements = new Vector<>();

        // Step 0 needs yaw in (-5, 5) and has no centring check (centerRadius -1). Its negative
        // distanceRadius makes it the calibrating step, so depth must lie in [-1200, -800] around
        // DEFAULT_DISTANCE.
        poseRequirements.add(new PoseRequirement(-5.0, 5.0, -1, -200, 6));
        // Steps 1 and 2 need yaw in (12, 30) and then (-30, -12), |translateX| and |translateY| at
        // most 100, and depth within 100 of the calibrated value. The last argument is the hint
        // returned while yaw is out of range.
        poseRequirements.add(new PoseRequirement(12, 30, 100, 100, 5));
        poseRequirements.add(new PoseRequirement(-30, -12, 100, 100, 4));
        // The final step returns to frontal yaw, now also centred and at the calibrated depth.
        poseRequirements.add(new PoseRequirement(-5.0, 5.0, 100, 100, 6));
    }

    /**
     * Builds the same four steps as the default constructor.
     */
    public ImageSamplerViewFacePoseLivenessConstraint(JsonObject json) throws JsonSyntaxException {
        this();
    }

    /**
     * Allocates the paints, paths, pose buffer and annunciators. It rewinds progress to step 0
     * with DEFAULT_DISTANCE and a full warm-up, so calling it again restarts the requirement
     * sequence.
     */
    @Override
    public void prepareForAcquisition(ImageSamplerView isv) {
        scalePaint = new Paint();
        scalePaint.setStyle(Paint.Style.STROKE);
        scalePaint.setColor(ContextCompat.getColor(isv.getContext(), R.color._TS_faceauth_target_color));
        scalePaint.setStrokeWidth(6);
        // Copies scalePaint's stroke settings and recolours them for the target-range segment.
        scaleTargetPaint = new Paint(scalePaint);
        scaleTargetPaint.setColor(ContextCompat.getColor(isv.getContext(), R.color._TS_faceauth_target_success_color));

        scaleCursorPaint = new Paint(scalePaint);
        scaleCursorPaint.setStyle(Paint.Style.FILL);

        lookLeftAnnunciator = new ImageSamplerViewAnnunciator(ImageSamplerViewAnnunciator.Placement.LEFT,
                ContextCompat.getDrawable(isv.getContext(), R.drawable.ts_isv_annunciator_look_left));
        lookRightAnnunciator = new ImageSamplerViewAnnunciator(ImageSamplerViewAnnunciator.Placement.RIGHT,
                ContextCompat.getDrawable(isv.getContext(), R.drawable.ts_isv_annunciator_look_right));

        dataPaint = new Paint();
        dataPaint.setColor(ContextCompat.getColor(isv.getContext(), R.color._TS_faceauth_target_color));
        dataPaint.setShadowLayer(2.0f, 1.0f, 1.0f, Color.TRANSPARENT);
        dataPaint.setStyle(Paint.Style.STROKE);

        scaleCursorPath = new Path();
        faceTemplatePath = new Path();

        // Slots start as freshly constructed estimates; the warm-up count keeps validation from
        // passing until real estimates replace them.
        pose = new ZannahPoseInformation[POSE_AVG_COUNT];
        for (int i = 0; i < pose.length; i++)
            pose[i] = new ZannahPoseInformation();

        avgPose = new ZannahPoseInformation();
        reqPose = new ZannahPoseInformation();

        curAnnonciators = new LinkedList<ImageSamplerViewAnnunciator>();

        // Read once here and passed to every Zannah call that needs the focal length.
        focalLength = isv.getCameraFocalLen();

        curPoseRequirementIdx = 0;
        curPoseRequirement = poseRequirements.get(curPoseRequirementIdx);
        calibratedDistance = DEFAULT_DISTANCE;

        warmUp = POSE_WARMUP_COUNT;
    }

    @Override
    public void releaseAcquisition() {
    }

    @Override
    public void extractFeaturesFromImage(ImageSamplerView.Sample sample, Map<String, Object> featureMap) {
        // Frames without a face entry leave the buffer, the average and the warm-up counter
        // untouched.
        if (featureMap.get("face") == null) {
            return;
        }

        Face face = (Face) featureMap.get("face");
        RectF faceRect = new RectF();
        faceRect.left = face.getPosition().x;
        faceRect.right = face.getPosition().x + face.getWidth();
        faceRect.bottom = face.getPosition().y + face.getHeight();
        faceRect.top = (float) (faceRect.bottom - (face.getHeight() * 0.75)); // FIXME WORKAROUND: Assumes it is a square and lowers the face region of interest against the mouth

        // The cursor moves before the write, so it always points at the newest estimate; from its
        // initial 0, the first estimate lands in slot 1.
        poseCursor++;
        if(poseCursor >= pose.length) poseCursor = 0;

        // The detector instance is borrowed from the driver and returned in finally, so it goes
        // back even if processing throws.
        Zannah zannah = ZannahFaceDetectionDriver.getInstance().checkoutZannah();
        try {
            zannah.processFaceImage(ZannahFaceDetectionDriver.getInstance().createZannahImageFromSample(sample), (long) faceRect.left, (long) faceRect.top, (long) faceRect.right, (long) faceRect.bottom);

            zannah.setCameraFocalLength(focalLength);
            // The estimate is made relative to calibratedDistance, which stays at DEFAULT_DISTANCE
            // until the first step starts recording depth.
            zannah.getPoseInformation(calibratedDistance, pose[poseCursor]);
            // The average is recomputed right after the write, so it already includes this frame.
            updateAveragePose();
            landmarks = zannah.getLandmarkInformation();
        } finally {
            ZannahFaceDetectionDriver.getInstance().checkinZannah(zannah);
        }

        // The count only drops for frames that reached this point without throwing.
        if(warmUp > 0) warmUp--;
    }

    @Override
    public void drawIndicatorsForAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, Context c, Canvas canvas) {

        // After the final step curPoseRequirement is null and nothing is drawn.
        if(curPoseRequirement == null) return;

        /*
         * Draw target pose with requirements
         */

        reqPose.translateX = avgPose.translateX;
        // The target pose keeps the averaged position, pitch and scale, takes the calibrated depth
        // and zero roll, and uses a yaw at the middle of the step's range.
        reqPose.translateY = avgPose.translateY;
        reqPose.translateZ = calibratedDistance;
        reqPose.eulerXDegrees = avgPose.eulerXDegrees;
        // For example, step 1's range of 12..30 gives a target yaw of 21 degrees, and steps 0 and
        // 3 give 0.
        reqPose.eulerYDegrees = (float)(curPoseRequirement.getMinEulerY() + curPoseRequirement.getMaxEulerY()) / 2.0f;
        reqPose.eulerZDegrees = 0;
        reqPose.scale = avgPose.scale;

        if (ImageSamplerViewFacePoseLivenessConstraint.INDICATORS_DRAW_REQ_TEMPLATE) {
            Zannah zannah = ZannahFaceDetectionDriver.getInstance().checkoutZannah();
            try {
                zannah.setCameraFocalLength(focalLength);
                zannah.setCameraSize(sample.getHeight(), sample.getWidth());
                faceTemplate = zannah.getFaceTemplateForPose(reqPose);
            } finally {
                ZannahFaceDetectionDriver.getInstance().checkinZannah(zannah);
            }

            drawFaceTemplate(canvas, sample, faceTemplate);
        }
    }


    /**
     * Each isStart landmark begins a subpath, and each following landmark draws a line to it. A
     * start point that is followed by another start, or by the end of the array, gets a radius-3
     * circle so it still shows. Points map to x = width - posY, y = posX; for example, posX 10 and
     * posY 30 on a 480-wide sample plot at (450, 10).
     */
    private void drawFaceTemplate(Canvas canvas, ImageSamplerView.Sample sample, ZannahLandmarkInformation[] faceTemplate) {
        ZannahLandmarkInformation prv = null;
        // The path is reused across frames, so the previous template must be cleared.
        faceTemplatePath.reset();
        for (ZannahLandmarkInformation lm : faceTemplate) {
            if (lm.isStart) {
                // A non-null prv means the previous start point drew no line.
                if (prv != null) {
                    faceTemplatePath.addCircle(sample.getWidth() - prv.posY, prv.posX, 3, Path.Direction.CW);
                }
                faceTemplatePath.moveTo(sample.getWidth() - lm.posY, lm.posX);
                prv = lm;
            } else {
                faceTemplatePath.lineTo(sample.getWidth() - lm.posY, lm.posX);
                prv = null;
            }
        }

        if (prv != null)
            faceTemplatePath.addCircle(sample.getWidth() - prv.posY, prv.posX, 3, Path.Direction.CW);

        canvas.drawPath(faceTemplatePath, dataPaint);
    }

    /**
     * Writes the newest raw estimate from pose[poseCursor] at the canvas origin, not the average.
     */
    private void drawPoseStats(Canvas canvas) {
        canvas.drawText(String.format(
                "0x=%6.2f   tx=%6.2f\n" +
                        "0y=%6.2f   ty=%6.2f\n" +
                        "0z=%6.2f   tz=%6.2f",
                pose[poseCursor].eulerXDegrees, pose[poseCursor].translateX,
                pose[poseCursor].eulerYDegrees, pose[poseCursor].translateY,
                pose[poseCursor].eulerZDegrees, pose[poseCursor].translateZ), 0f, 0f, dataPaint);
    }

    /**
     * Draws a vertical yaw scale at one third of the sample width, covering the middle 90% of the
     * height. It highlights the current step's range on that scale and marks the averaged yaw with
     * a triangular cursor.
     */
    private void drawEulerYScale(ImageSamplerView.Sample sample, Canvas canvas) {
        float scaleLen = (float) (sample.getHeight() * 0.90);
        float minPxX = (sample.getHeight() - scaleLen) / 2.0f;
        float maxPxX = (sample.getHeight() + scaleLen) / 2.0f;
        float zeroPx = sample.getHeight() / 2;
        float scalePXex = (float) (sample.getWidth() * 0.333333);
        canvas.drawLine(scalePXex, minPxX, scalePXex, maxPxX, scalePaint);

        // Angles map to pixels as zeroPx + (angle / -45) * scaleLen, so positive yaw moves up. For
        // example, a height of 640 gives scaleLen 576 and zeroPx 320, and 12 degrees lands at
        // 166.4.
        canvas.drawLine(scalePXex, zeroPx + (float) (curPoseRequirement.getMinEulerY() / -EULER_Y_SCALE_RANGE) * scaleLen,
                scalePXex, zeroPx + (float) (curPoseRequirement.getMaxEulerY() / -EULER_Y_SCALE_RANGE) * scaleLen, scaleTargetPaint);

        // Clamping to ±22.5 keeps the cursor on the drawn line: 22.5 maps to 320 - 288 = 32, which
        // is exactly minPxX.
        float poseRng = avgPose.eulerYDegrees;
        if (poseRng > EULER_Y_SCALE_RANGE / 2.0f)
            poseRng = EULER_Y_SCALE_RANGE / 2.0f;
        else if (poseRng < -EULER_Y_SCALE_RANGE / 2.0f)
            poseRng = -EULER_Y_SCALE_RANGE / 2.0f;

        poseRng = zeroPx + (poseRng / -EULER_Y_SCALE_RANGE) * scaleLen;

        scaleCursorPath.reset();
        // The triangle's tip sits 10 px right of the scale, and its 40 px base sits 30 px right of
        // it.
        scaleCursorPath.moveTo(scalePXex + 10, poseRng);
        scaleCursorPath.lineTo(scalePXex + 30, poseRng - 20);
        scaleCursorPath.lineTo(scalePXex + 30, poseRng + 20);
        scaleCursorPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(scaleCursorPath, scaleCursorPaint);
    }

    @Override
    public boolean validateAcquiredImageWithFeatures(ImageSamplerView.Sample sample, Map<String, Object> features, List<Integer> failedReasons) {

        // No step can pass until warm-up has finished.
        if(warmUp > 0) return false;

        /*
         * Check confidence of estimation
         */

        if (avgPose.confidence > MINIMUM_CONFIDENCE_THRESHOLD) {
            // This check and the scale check add no reason to failedReasons.
            return false;
        }

		/*
		 * Check scale of estimation
		 */

        if (Math.abs(avgPose.scale) < SMALLEST_SCALE_THRESHOLD) {
            return false;
        }

		/*
		 * Check movement requirements
		 */

        if(curPoseRequirement != null) {
            // The hint is evaluated against calibratedDistance before the calibrating step updates
            // it.
            final Integer requiredMovement = curPoseRequirement.evalPoseAndGetHint(avgPose, calibratedDistance);

            // During the calibrating step, the averaged depth is recorded on every evaluated
            // frame, pass or fail, so the value kept is the one from the frame on which the step
            // passed.
            if(curPoseRequirement.isDistanceCalibratingStep())
                calibratedDistance = avgPose.translateZ;

            // A value of -1 means the step is met; any other code is returned to the caller as a
            // hint.
            if(requiredMovement.intValue() >= 0) {
                failedReasons.add(requiredMovement);
            }
            else {
                // Only one step can advance per frame.
                curPoseRequirementIdx++;
                curPoseRequirement = (curPoseRequirementIdx < poseRequirements.size() ? poseRequirements.get(curPoseRequirementIdx) : null);
            }
        }

        // Returns true only after every step has passed; from then on, frames that pass warm-up,
        // confidence and scale keep returning true.
        return (curPoseRequirement == null);
    }

    @Override
    public Iterable<ImageSamplerViewAnnunciator> getAnnunciators() {

        curAnnonciators.clear();

        if(curPoseRequirement != null) {
            // Yaw above the step's range shows the look-left cue and yaw below it shows the
            // look-right cue; at most one cue is returned.
            if (avgPose.eulerYDegrees > curPoseRequirement.getMaxEulerY()) {
                curAnnonciators.add(lookLeftAnnunciator);
            }
            else if (avgPose.eulerYDegrees < curPoseRequirement.getMinEulerY()) {
                curAnnonciators.add(lookRightAnnunciator);
            }
        }

        return curAnnonciators;
    }

    private void updateAveragePose() {
        // avgPose is reused between frames, so its fields are zeroed before the sums are rebuilt.
        avgPose.eulerXDegrees = 0;
        avgPose.eulerYDegrees = 0;
        avgPose.eulerZDegrees = 0;
        avgPose.translateX = 0;
        avgPose.translateY = 0;
        avgPose.translateZ = 0;
        avgPose.scale = 0;

        // Each sum is then divided by pose.length, which is POSE_AVG_COUNT.
        for(ZannahPoseInformation estimate : pose) {
            avgPose.eulerXDegrees += estimate.eulerXDegrees;
            avgPose.eulerYDegrees += estimate.eulerYDegrees;
            avgPose.eulerZDegrees += estimate.eulerZDegrees;
            avgPose.translateX += estimate.translateX;
            avgPose.translateY += estimate.translateY;
            avgPose.translateZ += estimate.translateZ;
            avgPose.scale += estimate.scale;
        }

        avgPose.eulerXDegrees /= pose.length;
        avgPose.eulerYDegrees /= pose.length;
        avgPose.eulerZDegrees /= pose.length;
        avgPose.translateX /= pose.length;
        avgPose.translateY /= pose.length;
        avgPose.translateZ /= pose.length;
        avgPose.scale /= pose.length;

        // Confidence is not averaged: the newest estimate's value is used, so one poor frame is
        // enough to reject validation.
        avgPose.confidence = pose[poseCursor].confidence;
    }

    /**
     * One step of the sequence: an open yaw interval, an optional centring radius, a depth
     * tolerance whose sign selects calibrating mode, and the hint returned when yaw is outside the
     * interval.
     */
    private static class PoseRequirement {

        private double minEulerY;
        private double maxEulerY;
        private double centerRadius;
        private double distanceRadius;
        private Integer hint;

        public PoseRequirement(double minEulerY, double maxEulerY, double centerRadius, double distanceRadius, Integer hint) {
            this.minEulerY = minEulerY;
            this.maxEulerY = maxEulerY;
            this.centerRadius = centerRadius;
            this.distanceRadius = distanceRadius;
            this.hint = hint;
        }

        public double getMinEulerY() {
            return minEulerY;
        }

        public double getMaxEulerY() {
            return maxEulerY;
        }

        public double getCenterRadius() {
            return centerRadius;
        }

        public double getDistanceRadius() {
            return distanceRadius;
        }

        public Integer getHint() {
            return hint;
        }

        public boolean hasCenterRadius() {
            return centerRadius >= 0;
        }

        /**
         * A negative distanceRadius marks the step whose measured depth becomes
         * calibratedDistance.
         */
        public boolean isDistanceCalibratingStep() {
            return distanceRadius < 0;
        }

        /**
         * Checks depth first (7 when translateZ is above the allowed band, 8 when below), then
         * centring (9), then yaw (the step's hint). It returns the first failure found, or -1 when
         * all checks pass.
         */
        public Integer evalPoseAndGetHint(ZannahPoseInformation pose, float calibratedDistance) {

            // A positive radius measures around calibratedDistance; for example, radius 100 with a
            // calibrated -1000 accepts -1100..-900.
            if(distanceRadius > 0) {
                if (pose.translateZ > ( distanceRadius + calibratedDistance))
                    return 7;
                if (pose.translateZ < (-distanceRadius + calibratedDistance))
                    return 8;
            }
            else {
                // Otherwise the band is centred on DEFAULT_DISTANCE with the radius negated; for
                // example, -200 accepts -1200..-800.
                if (pose.translateZ > (-distanceRadius + DEFAULT_DISTANCE))
                    return 7;
                if (pose.translateZ < ( distanceRadius + DEFAULT_DISTANCE))
                    return 8;
            }

            // A radius of zero or less skips the centring check.
            if (centerRadius > 0)
                if (Math.abs(pose.translateY) > centerRadius || Math.abs(pose.translateX) > centerRadius)
                    return 9;

            // The bounds themselves fail, so a yaw of exactly 12 does not meet a 12..30 step.
            if (pose.eulerYDegrees <= minEulerY || pose.eulerYDegrees >= maxEulerY)
                return hint;

            return -1;
        }
    }
}
