/*
 * Captures one microphone sample through AudioRecord on a worker thread, buffers it in memory, and
 * hands the listener either Base64 text or an error code on the main looper. The volatile
 * mRecording flag is the only state the caller and the worker share. Initialization failures are
 * reported synchronously on the caller's thread.
 */
package com.ts.common.internal.core.utils.voice;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Base64;

import com.ts.common.internal.core.logger.Log;

import java.io.ByteArrayOutputStream;

/**
 * Records raw PCM from the microphone: 16 kHz, mono, 16-bit little-endian samples, with no header.
 * Recording runs on its own thread; the outcome is delivered on the main thread. A sample stops by
 * itself after MAX_SAMPLE_SECONDS.
 */
public class VoiceSamplerPCM implements VoiceSampler {

    private static final String TAG = Log.getLogTag(VoiceSamplerPCM.class);

    private static final int ERROR_INIT = 1;
    private static final int ERROR_RECORDING = 2;

    private static final int SAMPLE_RATE = 16000;
    private static final int MAX_SAMPLE_SECONDS = 30;

    private final Handler mMainHandler;
    private volatile boolean mRecording;

    public VoiceSamplerPCM(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    @Override
    public void beginRecordSample(final Listener listener) {
        // The buffer is at least 3200 bytes (16000 / 5), which at two bytes per sample is 0.1 s of
        // audio. This floor also overrides a negative error value from getMinBufferSize.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        final AudioRecord recorder;
        try {
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        } catch (IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "failed to create the recorder", e);
            listener.sampleFailed(ERROR_INIT);
            return;
        }
        // The constructor can return a recorder that is not initialized, so its state is checked
        // and the recorder is released before the failure is reported.
        if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "recorder is not initialized");
            recorder.release();
            listener.sampleFailed(ERROR_INIT);
            return;
        }

        mRecording = true;
        final byte[] buffer = new byte[bufferSize];
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream sample = new ByteArrayOutputStream();
                // 16000 samples per second times 2 bytes times 30 seconds is 960000 bytes. This
                // cap ends the loop even if endRecordSample is never called.
                int maxBytes = SAMPLE_RATE * 2 * MAX_SAMPLE_SECONDS;
                boolean failed = false;
                try {
                    recorder.startRecording();
                    while (mRecording && sample.size() < maxBytes) {
                        // Each read asks for no more than the bytes still allowed, so the sample
                        // never exceeds maxBytes. A negative count is an AudioRecord error code.
                        int read = recorder.read(buffer, 0, Math.min(buffer.length, maxBytes - sample.size()));
                        if (read < 0) {
                            Log.e(TAG, "recording failed: " + read);
                            failed = true;
                            break;
                        }
                        sample.write(buffer, 0, read);
                    }
                    recorder.stop();
                } catch (IllegalStateException e) {
                    Log.e(TAG, "recording failed", e);
                    failed = true;
                } finally {
                    // The recorder is released whether the loop ended normally or threw, so its
                    // native resources are freed on every path.
                    recorder.release();
                }
                mRecording = false;

                final boolean success = !failed;
                // On failure the bytes read so far are still encoded, but only the error code
                // reaches the listener.
                final String sampleBase64 = Base64.encodeToString(sample.toByteArray(), Base64.NO_WRAP);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.sampleReady(sampleBase64);
                        } else {
                            listener.sampleFailed(ERROR_RECORDING);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void endRecordSample() {
        // This only clears the flag. The worker notices it at its next loop check, after any read
        // in progress returns, and then delivers the result.
        mRecording = false;
    }
}
