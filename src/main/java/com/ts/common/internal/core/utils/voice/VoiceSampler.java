package com.ts.common.internal.core.utils.voice;

/**
 * Records one voice sample at a time.
 */
public interface VoiceSampler {

    interface Listener {
        /**
         * @param sampleBase64 the recorded sample, base64 encoded
         */
        void sampleReady(String sampleBase64);

        /**
         * @param errorCode 1 when the recorder could not be initialized, 2 when recording failed
         */
        void sampleFailed(int errorCode);
    }

    /**
     * Starts recording; the outcome reaches the listener after endRecordSample.
     */
    void beginRecordSample(Listener listener);

    void endRecordSample();
}
