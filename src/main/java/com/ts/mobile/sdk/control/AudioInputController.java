/*
 * Bridges a PCM voice sampler to a single optional listener. startSampling begins recording with
 * this object as the sampler's callback, and endSampling stops it. The sampler's result comes back
 * through sampleReady or sampleFailed, which turn it into an AudioInputResponse or an
 * IllegalStateException for the listener.
 */
package com.ts.mobile.sdk.control;

import android.content.Context;

import com.ts.common.internal.core.logger.Log;
import com.ts.common.internal.core.utils.voice.VoiceSampler;
import com.ts.common.internal.core.utils.voice.VoiceSamplerPCM;
import com.ts.mobile.sdk.AudioInputResponse;
import com.ts.mobile.sdk.impl.AudioInputResponseImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioInputController implements VoiceSampler.Listener
{
    private static final String TAG = Log.getLogTag(AudioInputController.class);

    public interface Listener {
        void onStartedSampling();
        void onResponseCollected(AudioInputResponse _response);
        void onResponseCollectionError(Throwable _error);
    }

    // Internal state
    private VoiceSampler mSampler;
    private Listener mListener;
    /**
     * Holds the most recent response built in sampleReady; it is replaced on each new sample.
     */
    private AudioInputResponse mLastResponse;

    public AudioInputController(Context _context) {
        mSampler = new VoiceSamplerPCM(_context);
    }

    public void startSampling() {
        // The start notification follows beginRecordSample, so it is skipped if that call throws.
        mSampler.beginRecordSample(this);
        if (mListener!=null)
        {
            mListener.onStartedSampling();
        }
    }

    public void endSampling()
    {
        mSampler.endRecordSample();
    }

    /**
     * May be set to null, in which case the started and collected notifications are skipped.
     */
    public void setListener(Listener _listener)
    {
        mListener = _listener;
    }

    //--------------------------------------------------------------------------
    //-- VoiceSampler.Listener
    //--------------------------------------------------------------------------

    @Override
    public void sampleReady(final String _sampleBase64) {
        // The Base64 sample is stored under the key "sample" in the JSON that backs the response.
        mLastResponse = new AudioInputResponseImpl(new JSONObject() {{
            try {
                put("sample", _sampleBase64);
            } catch (JSONException e) {
                mListener.onResponseCollectionError(new IllegalStateException("failed to build challenge response", e));
            }
        }});

        if (mListener != null) {
            mListener.onResponseCollected(mLastResponse);
        }
    }

    @Override
    public void sampleFailed(int _errorCode) {
        // With no listener, the failure is dropped without logging.
        if (mListener != null) {

            // Error code 1 means the recorder could not be initialized
            Throwable error =  (_errorCode == 1)
                    ? new IllegalStateException("Audio sampler failed to initialize")
                    : new IllegalStateException("Audio sampling failed");

            mListener.onResponseCollectionError(error);
        }
    }

}
