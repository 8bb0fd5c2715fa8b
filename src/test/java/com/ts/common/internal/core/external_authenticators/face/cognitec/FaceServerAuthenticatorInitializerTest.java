/*
 * Drives the face-server initializer under Robolectric with no usable recognition engine. The
 * tests check its listener, state and challenge registrations, the failure it passes to the
 * AsyncInitializerImpl that wraps it, and the model extraction of the local detection driver.
 * Engine answers are posted to the main looper, so the tests that wait call awaitOutcome, which
 * alternates sleeping with idling the looper.
 */
package com.ts.common.internal.core.external_authenticators.face.cognitec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ts.common.api.SDKBase;
import com.ts.common.internal.core.external_authenticators.face.zannah.ImageSamplingSampleZannahFeatureChallenge;
import com.ts.common.internal.core.utils.AsyncInitializationTarget;
import com.ts.common.internal.core.utils.AsyncInitializerImpl;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingJpegChallenge;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FaceServerAuthenticatorInitializerTest {

    /** Runs the main looper, where the engines' answers are posted, until an outcome is recorded. */
    private static void awaitOutcome(List<String> outcomes) throws InterruptedException {
        // Runs at most 500 rounds of 10 ms, about five seconds. On timeout it simply returns, and
        // the following assertEquals fails on the empty list.
        for (int i = 0; i < 500 && outcomes.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unavailableEnginesEndInOneFailureAndNoFaceChallenge() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        FaceServerAuthenticatorInitializer initializer = new FaceServerAuthenticatorInitializer();
        // Assigned directly, so initialize runs with the application context.
        initializer.mContext = RuntimeEnvironment.getApplication();

        initializer.initialize(new AsyncInitializationTarget.Listener() {
            @Override
            public void success(Class<? extends AsyncInitializationTarget> sender) {
                outcomes.add("success");
            }

            @Override
            public void failure(Class<? extends AsyncInitializationTarget> sender, int resultCode) {
                outcomes.add("failure");
            }
        });
        awaitOutcome(outcomes);

        // Exactly one callback arrives, a failure, although two engine types are tried.
        assertEquals(Collections.singletonList("failure"), outcomes);
        assertFalse(initializer.isSupported());
        assertFalse(initializer.isInProgress());
        // Both types count as finished even though neither succeeded.
        assertTrue(initializer.wasAuthenticatorInitFinished(FaceServerAuthenticatorInitializer.Type.COGNITEC));
        assertTrue(initializer.wasAuthenticatorInitFinished(FaceServerAuthenticatorInitializer.Type.ZANNAH));
        assertFalse(ImageSamplingSampleFaceVacsFIRChallenge.isChallengeRegistered());
        assertFalse(ImageSamplingSampleZannahFeatureChallenge.isChallengeRegistered());
        // Neither engine's sample challenge is registered, while the JPEG sampling challenge is.
        assertTrue(ImageSamplingSampleChallenge.isChallengeRegistered(ImageSamplingJpegChallenge.sType));
    }

    @Test
    public void theFailedFaceInitializationFailsTheSdkInitialization() throws Exception {
        final List<String> outcomes = new ArrayList<>();
        FaceServerAuthenticatorInitializer face = new FaceServerAuthenticatorInitializer();
        face.mContext = RuntimeEnvironment.getApplication();
        // The wrapper takes the face initializer as its target.
        AsyncInitializerImpl initializer = new AsyncInitializerImpl(face);
        initializer.addListener(new SDKBase.InitializationListener() {
            @Override
            public void initialized() {
                outcomes.add("initialized");
            }

            @Override
            public void failedToInitialize(int error) {
                outcomes.add("failed " + error);
            }
        });

        // In this test, the call with true is what leads to the listener's outcome.
        initializer.wasInitialized(true);
        awaitOutcome(outcomes);

        // The failure reaches the SDK listener with code 0, and the wrapper then reports that it
        // was not initialized.
        assertEquals(Collections.singletonList("failed 0"), outcomes);
        assertFalse(initializer.wasInitialized(false));
    }

    @Test
    public void aModelsFolderLeftByACutShortExtractionIsExtractedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An empty bin folder is the state a cut-short extraction leaves. mkdirs must return true,
        // which shows the folder did not exist before this line.
        assertTrue(new File(app.getFilesDir(), "cognitec/bin").mkdirs());
        PromiseFuture<Boolean> initResult = new PromiseFuture<>();

        // The constructor starts initialization and reports through initResult; the instance
        // itself is not kept.
        new CognitecLocalFaceDetectionDriver(app, initResult);

        // This build ships no models archive, so the extraction started again fails.
        ExecutionException failure = assertThrows(ExecutionException.class, () -> initResult.get(5, TimeUnit.SECONDS));
        // get waits at most five seconds; a timeout would throw TimeoutException and fail the test
        // instead.
        assertEquals("failed to decompress models", failure.getCause().getMessage());
    }
}
