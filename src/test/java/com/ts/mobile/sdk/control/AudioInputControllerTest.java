/*
 * Drives AudioInputController through Robolectric's ShadowAudioRecord. The shadow source fills
 * every read with the byte 7 and sampling runs briefly. The test then waits, using
 * QrCameraInputViewTest.waitFor, for a response whose "sample" field holds the recorded PCM as
 * Base64.
 */
package com.ts.mobile.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ts.mobile.sdk.AudioInputResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioInputControllerTest {

    @Test
    public void recordedPcmReachesTheListenerAsBase64Sample() throws Exception {
        // The source is static and serves any read request; returning sizeInBytes reports every
        // read as full.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 7);
                return sizeInBytes;
            }
        });
        final List<String> events = new ArrayList<>();
        final List<AudioInputResponse> responses = new ArrayList<>();
        AudioInputController controller = new AudioInputController(RuntimeEnvironment.getApplication());
        controller.setListener(new AudioInputController.Listener() {
            @Override
            public void onStartedSampling() {
                events.add("started");
            }

            @Override
            public void onResponseCollected(AudioInputResponse response) {
                responses.add(response);
            }

            @Override
            public void onResponseCollectionError(Throwable error) {
                events.add("error " + error.getMessage());
            }
        });

        controller.startSampling();
        // Lets the recording run for a short time before it is ended.
        Thread.sleep(20);
        controller.endSampling();
        // The response arrives asynchronously; waitFor idles the main looper for up to about five
        // seconds.
        QrCameraInputViewTest.waitFor(() -> !responses.isEmpty());

        // Exactly one event, so no error was reported.
        assertEquals(Arrays.asList("started"), events);
        byte[] pcm = Base64.decode(responses.get(0).getAcquisitionResponse().getString("sample"), Base64.DEFAULT);
        // An even length means whole 2-byte samples, and every byte must be the 7 from the shadow
        // source.
        assertTrue(pcm.length > 0 && pcm.length % 2 == 0);
        for (byte b : pcm) {
            assertEquals(7, b);
        }
    }
}
