/*
 * Abstract Android layout that hosts an ImageSamplerView, lets a challenge handler prepare and
 * interpret camera sampling, and reports hints, responses and errors to a client listener.
 * setAcquisitionChallenges must run before the sampler setters and startSampling: it takes the
 * first challenge that parses, swaps in a fresh sampler view and lets the challenge configure it.
 * When the sampler collects a sample, the challenge handler produces bytes asynchronously, and the
 * subclass's createCameraInputResponse turns them into a CameraInputResponse. All listener traffic
 * passes through ListenerWrapper, which posts it to the main looper.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.mobile.sdk.CameraInputResponse;
import com.ts.mobile.sdk.impl.CameraInputResponseImpl;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseCameraInputView extends RelativeLayout implements
        ImageSamplerView.Listener
{

    public static interface Listener {
        void onHintsChanged(List<String> _hintMsgs);

        void onResponseCollected(CameraInputResponse _response);

        void onResponseCollectionError(Throwable _error);
    }

    /**
     * Handler bound to a looper that re-posts every callback, so the client listener is only ever
     * read, set and called on that thread.
     */
    public static class ListenerWrapper extends Handler implements Listener {

        private Listener mListener;

        /**
         * Hourglass of the current sampler view; setAcquisitionChallenges replaces it each time it
         * builds a new view.
         */
        private ImageSamplerView.Hourglass mHourglass;

        ListenerWrapper(Looper _looper) {
            super(_looper);
        }

        public void setHourglass(ImageSamplerView.Hourglass _hourglass){
            mHourglass = _hourglass;
        }

        /**
         * The assignment is posted too, so callbacks queued before it still go to the previous
         * listener, and none runs at the same time as the swap.
         */
        void setListener(final Listener _listener) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    mListener = _listener;
                }
            });
        }

        @Override
        public void onResponseCollected(final CameraInputResponse _response) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onResponseCollected(_response);
                    }
                }
            });
        }

        @Override
        public void onResponseCollectionError(final Throwable _error) {
            // The hourglass is reset at once on the calling thread, before the error reaches the
            // listener on the looper thread.
            if (mHourglass != null) {
                mHourglass.reset();
            }
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onResponseCollectionError(_error);
                    }
                }
            });
        }

        @Override
        public void onHintsChanged(final List<String> _hintMsgs) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onHintsChanged(_hintMsgs);
                    }
                }
            });
        }
    }

    private static final String TAG = Log.getLogTag(BaseCameraInputView.class);

    private CameraInputResponse mLastResponse;

    private ImageSamplerView mSamplerView;

    private ImageSamplingSampleChallenge mChallengeHandler;

    private ListenerWrapper mListenerWrapper;

    public BaseCameraInputView(final Context context) {
        this(context, null);
    }

    public BaseCameraInputView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseCameraInputView(final Context context,
                                final AttributeSet attrs,
                                final int defStyle)
    {
        super(context, attrs, defStyle);
        mListenerWrapper = new ListenerWrapper(context.getMainLooper());
    }

    /**
     * Any Throwable from the sampler is logged and sent to the listener as a collection error
     * instead of reaching the caller.
     */
    public void startSampling() {
        try {

            mSamplerView.startSampling();

        } catch (Throwable err) {
            Log.e(TAG, "caught sampling exception: " + err.getMessage());
            mListenerWrapper.onResponseCollectionError(err);
        }
    }

    /**
     * This method and the setters below act on the current sampler view, so they need
     * setAcquisitionChallenges to have run, and their settings do not carry over when it builds a
     * new view.
     */
    public void cancelSampling() {
        mSamplerView.cancelSampling();
    }

    public void setAcquisitionEnabled(boolean acquisitionEnabled){
        mSamplerView.setAcquisitionEnabled(acquisitionEnabled);
    }

    public void setUseBackCamera(boolean useBackCamera){
        if (useBackCamera) {
            mSamplerView.setPreferredCameraDirection(Camera.CameraInfo.CAMERA_FACING_BACK);
        } else {
            mSamplerView.setPreferredCameraDirection(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
    }

    public void setDetectionTimeout(double timeout){
        mSamplerView.setDetectionTimeout(timeout);
    }

    public void setAcquisitionChallenges(List<JSONObject> _acqChallenges) {

        // Retrieve a handler to the first challenge
        ImageSamplingSampleChallenge challengeHandler = null;
        try {
            JsonParser parser = new JsonParser();
            // Each entry is re-serialised and parsed with Gson because fromJson takes a Gson
            // JsonObject. For example, with a malformed entry followed by two valid ones, the
            // first valid one is used and the last is never read; an empty list leaves the handler
            // null.
            for (JSONObject challenge : _acqChallenges) {
                try {
                    challengeHandler = ImageSamplingSampleChallenge.fromJson((JsonObject) parser.parse(challenge.toString()));
                    // Stop after first parsing success
                    break;
                } catch (JsonSyntaxException jsonExc) {
                    // A syntax error only skips that entry; other exceptions end the search and go
                    // to the outer catch.
                    Log.w(TAG, "caught JSON exception: ", jsonExc);
                }
            }

            // With no challenge handler found, an error is reported and the view is left unchanged.
            if (challengeHandler == null) {
                Log.e(TAG, "Failed to find challenge");
                mListenerWrapper.onResponseCollectionError(new IllegalArgumentException("failed to find challenge"));
                return;
            }

        } catch (Throwable err) {
            Log.w(TAG, "caught challenge exception: " + err.getMessage());
            mListenerWrapper.onResponseCollectionError(err);
            return;
        }
        // Reached only on success, so a failed call keeps the previous handler and sampler view.
        mChallengeHandler = challengeHandler;

        // Replace any previous sampler view
        if (mSamplerView != null) {
            removeView(mSamplerView);
        }

        // Utilise the API to prepare the sampler for acquisition
        mSamplerView = new ImageSamplerView(getContext());

        // Registers this view so collected samples and hints come back to onSamplerViewCollected
        // and onSamplerViewHintsChanged.
        mSamplerView.addListener(this);
        // Points error-time resets at the new view's hourglass rather than the removed one.
        mListenerWrapper.setHourglass(mSamplerView.getHourglass());
        addView(mSamplerView);
        mChallengeHandler.prepareViewForAcquisition(mSamplerView);
    }

    public void setShowIndicators(boolean show){
        mSamplerView.setShowIndicators(show);
    }

    public void setLiveRect(Rect rect){
        mSamplerView.setLiveRect(rect);
    }

    public void setListener(final Listener _listener) {
        mListenerWrapper.setListener(_listener);
    }

    public ListenerWrapper getListener() {
        return mListenerWrapper;
    }

    protected ImageSamplingSampleChallenge getChallengeHandler() {
        return mChallengeHandler;
    }

    @Override
    protected void onLayout(boolean _changed, int _l, int _t, int _r, int _b) {
        super.onLayout(_changed, _l, _t, _r, _b);
        // The sampler fills this view in local coordinates. For example, l=10 and r=310 give a
        // width of 300. Before setAcquisitionChallenges there is no sampler view to lay out.
        if (mSamplerView != null) {
            mSamplerView.layout(0, 0, _r - _l, _b - _t);
        }
    }

    /**
     * Subclasses turn the challenge's sampled bytes into a response; any exception is reported as
     * an IllegalStateException collection error.
     */
    protected abstract CameraInputResponseImpl createCameraInputResponse(final byte[] sampled) throws Exception;

    @Override
    public void onSamplerViewCollected(ImageSamplerView.Sample sample,
                                       Map<String, Object> features){

        // The challenge handler is set before this view is registered as the sampler's listener,
        // so it is present whenever this callback arrives.
        mChallengeHandler.getResponseFromSampleWithFeatures(sample, features)
                .addListener(new ObservableFuture.Listener<byte[]>() {
            @Override
            public void onComplete(byte[] sampled) {
                Log.d(TAG, "sampling completed");

                try {
                    mLastResponse = createCameraInputResponse(sampled);

                } catch (Exception err) {
                    mListenerWrapper.onResponseCollectionError(new IllegalStateException("failed to build challenge response", err));
                    return;
                }

                // The response reaches the listener only when it was built without an exception.
                mListenerWrapper.onResponseCollected(mLastResponse);
            }

            @Override
            public void onReject(Throwable err) {
                Log.e(TAG, " sampling rejected: " + err.getMessage());
                // Rejections are wrapped in IllegalArgumentException, while response-building
                // failures above become IllegalStateException.
                mListenerWrapper.onResponseCollectionError(new IllegalArgumentException(" sampling rejected", err));
            }
        });
    }

    protected abstract List<String> localizeHints(List<Integer> hints);

    @Override
    public void onSamplerViewHintsChanged(List<Integer> hints){
        // The subclass maps numeric hint codes to text before the list is posted to the listener.
        mListenerWrapper.onHintsChanged(localizeHints(hints));
    }
}
