/*
 * Drives a camera preview through a sampling cycle: startSampling opens the camera and installs
 * this view as the preview callback, onPreviewFrame hands each frame to a pool thread that runs
 * every constraint's extract and validate steps, and onFrameAnalysed, posted back through the main
 * looper, updates the hint timer, notifies listeners and may stop sampling. mBusy is set when a
 * frame is handed off and cleared only in onFrameAnalysed, so at most one frame is in analysis.
 * dispatchDraw redraws indicators and annunciators from the last analysed frame. Constraints added
 * after startSampling are analysed without having been prepared; cancelSampling, also run on
 * detach, frees the camera.
 */
package com.ts.common.internal.ui.utils.image.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAcquisitionConstraint;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAnnunciator;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAnnunciatorProviderConstraint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A camera preview that samples its frames. Each frame is analysed off the UI thread by the
 * acquisition constraints, one frame at a time; frames arriving meanwhile are skipped. Listeners
 * hear on the UI thread about hint changes and about the first valid frame, after which sampling
 * stops until startSampling is called again.
 */
public class ImageSamplerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = Log.getLogTag(ImageSamplerView.class);

    public interface Listener {
        /**
         * @param hintIds the hint codes of the failing constraints; empty once they pass
         */
        void onSamplerViewHintsChanged(List<Integer> hintIds);

        /**
         * Called after sampling has been stopped, so no further frame is analysed until
         * startSampling runs again.
         */
        void onSamplerViewCollected(Sample sample, Map<String, Object> features);
    }

    /**
     * One camera frame in NV21 layout, in the sensor's orientation.
     */
    public static class Sample {
        /**
         * The array the camera passed to onPreviewFrame, held without a copy.
         */
        private final byte[] mBuffer;
        private final int mWidth;
        private final int mHeight;

        public Sample(byte[] buffer, int width, int height) {
            mBuffer = buffer;
            mWidth = width;
            mHeight = height;
        }

        public byte[] getBuffer() {
            return mBuffer;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    /**
     * Measures how long the frames have failed. Hints are reported only once it has run for the
     * detection timeout; it restarts when sampling starts, when a frame passes, and on reset.
     */
    public static class Hourglass {
        private volatile long mStartMillis = SystemClock.elapsedRealtime();
        /**
         * Zero until setDetectionTimeout is called, so by default hasRunOut is true at once and
         * hints are reported from the first failing frame.
         */
        private volatile long mTimeoutMillis;

        public void reset() {
            mStartMillis = SystemClock.elapsedRealtime();
        }

        boolean hasRunOut() {
            // Example: timeout 2000 ms, started at 10000; at 11999 the gap is 1999 and it has not
            // run out, at 12000 it has.
            return SystemClock.elapsedRealtime() - mStartMillis >= mTimeoutMillis;
        }
    }

    private final SurfaceView mPreview;
    private final Handler mMainHandler;
    private final List<Listener> mListeners = new ArrayList<>();
    /**
     * Copied per frame for the pool thread, so a change during analysis takes effect from the next
     * frame.
     */
    private final List<ImageSamplerViewAcquisitionConstraint> mConstraints = new ArrayList<>();
    private final Hourglass mHourglass = new Hourglass();

    private Camera mCamera;
    private boolean mFrontCamera;
    /**
     * Front by default; openCamera falls back to the first camera found when none faces this way.
     */
    private int mPreferredCameraDirection = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Degrees set with setDisplayOrientation, one of 0, 90, 180 or 270; dispatchDraw reuses it to
     * map sample coordinates onto the screen.
     */
    private int mDisplayOrientation;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mSurfaceReady;

    private boolean mSampling;
    /**
     * True from handing a frame to the pool until its result is back on the main looper; frames
     * seen meanwhile are dropped.
     */
    private boolean mBusy;
    private boolean mAcquisitionEnabled;
    private boolean mShowIndicators;
    private Rect mLiveRect;
    /**
     * The last list sent to listeners, compared by value so the same hints are not reported twice
     * in a row.
     */
    private List<Integer> mLastHints = Collections.emptyList();
    /**
     * Kept for dispatchDraw; cleared by cancelSampling so no stale indicators remain.
     */
    private Sample mLastSample;
    private Map<String, Object> mLastFeatures;

    public ImageSamplerView(Context context) {
        this(context, null);
    }

    public ImageSamplerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pool threads post their results here, so listeners and view state are only touched on
        // the main looper's thread.
        mMainHandler = new Handler(context.getMainLooper());
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(this);
        addView(mPreview);
        // Indicators are drawn over the preview.
        setWillNotDraw(false);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void setShowIndicators(boolean showIndicators) {
        mShowIndicators = showIndicators;
        invalidate();
    }

    /**
     * While disabled, frames are still analysed and hinted at but never collected.
     */
    public void setAcquisitionEnabled(boolean acquisitionEnabled) {
        mAcquisitionEnabled = acquisitionEnabled;
    }

    /**
     * @param timeout seconds frames must fail before hints are reported
     */
    public void setDetectionTimeout(double timeout) {
        // Example: 1.5 seconds becomes 1500 ms; the cast truncates, so 0.0015 becomes 1 ms.
        mHourglass.mTimeoutMillis = (long) (timeout * 1000);
    }

    public Hourglass getHourglass() {
        return mHourglass;
    }

    public void clearAcquisitionConstraints() {
        mConstraints.clear();
    }

    public void addAcquisitionConstraint(ImageSamplerViewAcquisitionConstraint constraint) {
        mConstraints.add(constraint);
    }

    /**
     * @param rect where the preview is shown, in this view's coordinates; null for the whole view
     */
    public void setLiveRect(Rect rect) {
        // Only a change asks for a layout, since callers set it from their own layout pass.
        if (!Objects.equals(rect, mLiveRect)) {
            // Copied so that later changes to the caller's Rect do not move the preview without
            // another call.
            mLiveRect = rect == null ? null : new Rect(rect);
            requestLayout();
        }
    }

    /**
     * @param direction Camera.CameraInfo.CAMERA_FACING_FRONT or CAMERA_FACING_BACK; used when the
     *                  camera is next opened
     */
    public void setPreferredCameraDirection(int direction) {
        mPreferredCameraDirection = direction;
    }

    /**
     * @return the open camera's focal length in millimetres, 0 while no camera is open
     */
    public float getCameraFocalLen() {
        return mCamera == null ? 0 : mCamera.getParameters().getFocalLength();
    }

    /**
     * Opens the camera if needed, prepares the constraints and starts analysing frames. Throws a
     * RuntimeException when no camera can be opened.
     */
    public void startSampling() {
        // Releases the constraints of an earlier run first, so each prepareForAcquisition is
        // matched by one releaseAcquisition.
        stopSampling();
        // A camera kept from an earlier run is reused, so a changed preferred direction only
        // applies after cancelSampling.
        if (mCamera == null) {
            openCamera();
        }
        for (ImageSamplerViewAcquisitionConstraint constraint : mConstraints) {
            constraint.prepareForAcquisition(this);
        }
        // The new run starts with no hints on record, and the timer restarts so the timeout is
        // measured from now.
        mLastHints = Collections.emptyList();
        mHourglass.reset();
        mSampling = true;
        // Installed before the preview starts; frames are acted on only because mSampling was set
        // just above.
        mCamera.setPreviewCallback(this);
        // If the surface does not exist yet, surfaceCreated starts the preview instead.
        if (mSurfaceReady) {
            startPreview();
        }
    }

    /**
     * Stops sampling and releases the camera.
     */
    public void cancelSampling() {
        stopSampling();
        mLastSample = null;
        if (mCamera != null) {
            // The callback is removed before release so no frame from the released camera reaches
            // this view.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Redraws without indicators now that mLastSample is null.
        invalidate();
    }

    private void stopSampling() {
        if (mSampling) {
            mSampling = false;
            for (ImageSamplerViewAcquisitionConstraint constraint : mConstraints) {
                constraint.releaseAcquisition();
            }
        }
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop keeps the first camera as a fallback and stops at the first one facing the
        // preferred way. Example: back camera 0, front camera 1, front preferred: 0 is taken, then
        // replaced by 1 and the loop ends.
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (cameraId < 0 || info.facing == mPreferredCameraDirection) {
                cameraId = i;
                if (info.facing == mPreferredCameraDirection) {
                    break;
                }
            }
        }
        // Reached only when the device reports no cameras.
        if (cameraId < 0) {
            throw new IllegalStateException("no camera available");
        }
        // Read again because, when no camera faces the preferred way, info is left holding the
        // last camera scanned rather than the chosen one.
        Camera.getCameraInfo(cameraId, info);
        // Camera.open throws a RuntimeException when the camera is in use or disabled, and it
        // passes out of startSampling.
        mCamera = Camera.open(cameraId);
        mFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

        Camera.Parameters parameters = mCamera.getParameters();
        // NV21 is the layout Sample and the JPEG challenge assume when reading buffers.
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        // Read back after setParameters; this size becomes the width and height of every Sample.
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;

        // The preview is turned to match the screen; a front camera preview is also mirrored.
        int degrees = 90 * ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Example, screen not rotated: a front sensor at 270 gives (360 - 270) % 360 = 90, a back
        // sensor at 90 gives (90 - 0 + 360) % 360 = 90.
        mDisplayOrientation = mFrontCamera
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(mDisplayOrientation);
    }

    private void startPreview() {
        try {
            // Needs a created surface; it is reached only once mSurfaceReady is set or from
            // surfaceCreated.
            mCamera.setPreviewDisplay(mPreview.getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "failed to start camera preview", e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the preview if startSampling opened the camera before the surface existed.
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The preview stops before the surface goes away; the camera stays open and surfaceCreated
        // restarts the preview.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the camera once the view leaves the window, so it can be opened again elsewhere.
        cancelSampling();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames before startSampling, after a collection, or while another frame is in analysis
        // are dropped.
        if (!mSampling || mBusy || data == null) {
            return;
        }
        mBusy = true;
        final Sample sample = new Sample(data, mPreviewWidth, mPreviewHeight);
        // Copied so the pool thread does not see additions or clears made on the main thread
        // meanwhile.
        final List<ImageSamplerViewAcquisitionConstraint> constraints = new ArrayList<>(mConstraints);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // One map per frame, filled by the constraints in order, so later constraints can
                // read features that earlier ones extracted.
                final Map<String, Object> features = new HashMap<>();
                final List<Integer> hints = new ArrayList<>();
                boolean valid = true;
                try {
                    for (ImageSamplerViewAcquisitionConstraint constraint : constraints) {
                        constraint.extractFeaturesFromImage(sample, features);
                    }
                    // Every constraint is asked, so the hints cover all that fail.
                    for (ImageSamplerViewAcquisitionConstraint constraint : constraints) {
                        valid &= constraint.validateAcquiredImageWithFeatures(sample, features, hints);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "failed to analyse frame", e);
                    valid = false;
                }
                // Copied into a final local so the posted Runnable can capture it.
                final boolean frameValid = valid;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFrameAnalysed(sample, features, hints, frameValid);
                    }
                });
            }
        });
    }

    private void onFrameAnalysed(Sample sample, Map<String, Object> features, List<Integer> hints, boolean valid) {
        // Cleared before the mSampling check, so a frame finishing after a stop does not block the
        // next run.
        mBusy = false;
        if (!mSampling) {
            return;
        }
        mLastSample = sample;
        mLastFeatures = features;
        if (mShowIndicators) {
            invalidate();
        }

        // A passing frame restarts the timer, so hints appear only after a full timeout of
        // uninterrupted failures.
        if (valid) {
            mHourglass.reset();
        }
        // Example: timeout 2000 ms; failing frames at 500 ms show no hints, at 2100 ms the failing
        // constraints' hints are shown, and a valid frame then restarts the timer and sends an
        // empty list.
        List<Integer> shownHints = valid || !mHourglass.hasRunOut() ? Collections.<Integer>emptyList() : hints;
        if (!shownHints.equals(mLastHints)) {
            mLastHints = shownHints;
            // Listeners are iterated over a copy, so one may add listeners while being called.
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onSamplerViewHintsChanged(shownHints);
            }
        }

        // With acquisition disabled, a valid frame only clears the hints and sampling goes on.
        if (valid && mAcquisitionEnabled) {
            // Stopped before notifying, so a listener may call startSampling again from its
            // callback.
            stopSampling();
            for (Listener listener : new ArrayList<>(mListeners)) {
                listener.onSamplerViewCollected(sample, features);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLiveRect != null) {
            // Only the preview surface is moved; other children keep the positions the FrameLayout
            // gave them.
            mPreview.layout(mLiveRect.left, mLiveRect.top, mLiveRect.right, mLiveRect.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Sample sample = mLastSample;
        if (!mShowIndicators || sample == null) {
            return;
        }

        // Map the sample's coordinates onto the preview as the camera shows it.
        Rect area = mLiveRect != null ? mLiveRect : new Rect(0, 0, getWidth(), getHeight());
        // A 90 or 270 degree turn swaps the sample's width and height against the area.
        boolean turned = mDisplayOrientation % 180 != 0;
        canvas.save();
        // The transforms act on drawn points in reverse order: the sample is centred on its
        // origin, scaled to fill the area, mirrored for a front camera, turned by the display
        // orientation and moved to the area's centre.
        canvas.translate(area.exactCenterX(), area.exactCenterY());
        canvas.rotate(mDisplayOrientation);
        if (mFrontCamera) {
            canvas.scale(-1, 1);
        }
        // Example: a 640x480 sample turned 90 degrees into a 960x1280 area scales by 1280/640 = 2
        // and 960/480 = 2.
        canvas.scale((turned ? area.height() : area.width()) / (float) sample.getWidth(),
                (turned ? area.width() : area.height()) / (float) sample.getHeight());
        canvas.translate(-sample.getWidth() / 2f, -sample.getHeight() / 2f);
        for (ImageSamplerViewAcquisitionConstraint constraint : mConstraints) {
            constraint.drawIndicatorsForAcquiredImageWithFeatures(sample, mLastFeatures, getContext(), canvas);
        }
        canvas.restore();

        // Annunciators are squares a sixth of the area's width, centred vertically at its left or
        // right edge and drawn without the sample transform; a 600 pixel wide area gives 100 pixel
        // squares.
        int size = area.width() / 6;
        for (ImageSamplerViewAcquisitionConstraint constraint : mConstraints) {
            if (constraint instanceof ImageSamplerViewAnnunciatorProviderConstraint) {
                for (ImageSamplerViewAnnunciator annunciator : ((ImageSamplerViewAnnunciatorProviderConstraint) constraint).getAnnunciators()) {
                    Drawable drawable = annunciator.getDrawable();
                    int left = annunciator.getPlacement() == ImageSamplerViewAnnunciator.Placement.LEFT
                            ? area.left : area.right - size;
                    drawable.setBounds(left, area.centerY() - size / 2, left + size, area.centerY() + size / 2);
                    drawable.draw(canvas);
                }
            }
        }
    }
}
