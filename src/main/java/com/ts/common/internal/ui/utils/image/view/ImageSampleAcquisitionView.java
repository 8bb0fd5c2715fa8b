package com.ts.common.internal.ui.utils.image.view;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;
import com.ts.sdk.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * A common view class that handles various aspects of an image-based challenge acquisition.
 */

public class ImageSampleAcquisitionView extends FrameLayout {

    /**
     * A challenge being acquired.
     */
    ImageSamplingSampleChallenge mAcquisitionChallenge;

    /**
     * The sampler view used for acquisition.
     */
    ImageSamplerView mSamplerView;

    /**
     * Hints label.
     */
    TextView mHintsLabel;

    /**
     * Listener.
     */
    ImageSampleAcquisitionViewListener mListener;

    /**
     * Basic constructor.
     *
     * @param context Context.
     */
    public ImageSampleAcquisitionView(Context context) {
        // The layout is inflated into this view, so the findViewById lookups below only work after
        // this call.
        super(context);

        inflate(context, R.layout.view_image_sample_acquisition_view, this);

        mHintsLabel = findViewById(R.id._TS_hints_view);

        mSamplerView = findViewById(R.id._TS_image_sampler);
        mSamplerView.setShowIndicators(true);
        mSamplerView.addListener(new ImageSamplerView.Listener() {
            @Override
            public void onSamplerViewHintsChanged(List<Integer> hintIds) {
                // A null or empty hint list clears the label rather than keeping the last hint.
                if (hintIds == null || hintIds.isEmpty()) {
                    mHintsLabel.setText("");
                } else {
                    int firstUnresolvedHintId = hintIds.get(0);

                    // Every hint is currently shown with the same text.
                    int stringId = R.string._TS_otpauth_view_qr_hint_not_detected;

                    mHintsLabel.setText(stringId);
                }
            }

            @Override
            public void onSamplerViewCollected(ImageSamplerView.Sample sample, Map<String, Object> features) {
                // Each collected sample starts its own background task; this callback does not
                // wait for the response.
                processCollectedSample(sample, features);
            }
        });
    }

    /**
     * Builds the challenge response off the UI thread and reports it on the UI thread.
     * mAcquisitionChallenge must be set before the first sample arrives.
     */
    private void processCollectedSample(final ImageSamplerView.Sample sample, final Map<String, Object> features) {
        new AsyncTask<Void, Void, byte[]>() {
            private Throwable mErr;

            @Override
            protected byte[] doInBackground(Void... voids) {
                try {
                    // get() blocks the background thread until the challenge's future completes.
                    return mAcquisitionChallenge.getResponseFromSampleWithFeatures(sample, features).get();
                } catch (InterruptedException e) {
                    mErr = e;
                } catch (ExecutionException e) {
                    mErr = e;
                }

                // A null result tells onPostExecute to take the error path with the exception
                // captured above.
                return null;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                // Without a listener, the response or error is dropped.
                if (mListener != null) {
                    if (bytes != null) {
                        mListener.ImageSampleAcquisitionViewCollectedChallengeResponse(ImageSampleAcquisitionView.this, bytes);
                    } else {
                        mListener.ImageSampleAcquisitionViewFinishedWithError(ImageSampleAcquisitionView.this, mErr);
                    }
                }
            }
        }.execute();
    }

    /**
     * Call this method when wrong user input is detected, which requires acquisition restart.
     */
    public void restartAfterWrongInpput() {
        // Sampling restarts with the settings applied in onAttachedToWindow; the challenge does
        // not prepare the view again.
        mSamplerView.startSampling();
    }

    /**
     * Getter.
     *
     * @return Acquisition challenge.
     */
    public ImageSamplingSampleChallenge getAcquisitionChallenge() {
        return mAcquisitionChallenge;
    }

    /**
     * Setter.
     *
     * @param acquisitionChallenge Acquisition challenge.
     */
    public void setAcquisitionChallenge(ImageSamplingSampleChallenge acquisitionChallenge) {
        mAcquisitionChallenge = acquisitionChallenge;
    }

    /**
     * Getter.
     *
     * @return Listener.
     */
    public ImageSampleAcquisitionViewListener getListener() {
        return mListener;
    }

    /**
     * Setter.
     *
     * @param listener Listener.
     */
    public void setListener(ImageSampleAcquisitionViewListener listener) {
        mListener = listener;
    }

    /**
     * Listener interface for the view.
     */
    public interface ImageSampleAcquisitionViewListener {
        /**
         * The analysis has completed and the response to acquisition challenge is collected.
         *
         * @param view             The view.
         * @param challengeResponse The collected response to challenge.
         */
        void ImageSampleAcquisitionViewCollectedChallengeResponse(ImageSampleAcquisitionView view, byte[] challengeResponse);

        /**
         * There was an error during acquisition.
         *
         * @param view The view.
         * @param err  The error that stopped the view.
         */
        void ImageSampleAcquisitionViewFinishedWithError(ImageSampleAcquisitionView view, Throwable err);
    }

    /**
     * setAcquisitionChallenge must be called before the view is attached, because the challenge is
     * used here without a null check.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Prepare sampler parameters.
        mSamplerView.clearAcquisitionConstraints();
        // Constraints are cleared first, so only the current challenge's constraints apply.
        mAcquisitionChallenge.prepareViewForAcquisition(mSamplerView);
        // This runs after the challenge prepares the view, so this 0.5 value replaces any timeout
        // set there.
        mSamplerView.setDetectionTimeout(0.5);

        // Start sampling.
        mSamplerView.setAcquisitionEnabled(true);
        // Acquisition is enabled before sampling starts.
        mSamplerView.startSampling();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The live rect is reset on every layout pass, not only when the size changes.
        super.onLayout(changed, left, top, right, bottom);

        // Reset the live rect.
        mSamplerView.setLiveRect(null);
    }
}
