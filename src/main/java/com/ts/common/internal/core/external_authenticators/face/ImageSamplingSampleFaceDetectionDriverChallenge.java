/*
 * Turns a collected image sample into a challenge response by passing it to a face detection
 * driver that the subclass supplies. When no driver is available yet, the caller still gets a
 * future, already rejected with an IllegalStateException naming the challenge type.
 */
package com.ts.common.internal.core.external_authenticators.face;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSimpleSampleChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.Map;

/**
 * Answers with the enrollment token its face detection driver makes from the collected sample.
 */
public abstract class ImageSamplingSampleFaceDetectionDriverChallenge extends ImageSamplingSimpleSampleChallenge {

    public ImageSamplingSampleFaceDetectionDriverChallenge(JsonObject obj) throws JsonSyntaxException {
        super(obj);
    }

    /**
     * @return the driver, or null while it is not initialized
     */
    protected abstract FaceDetectionDriver getFaceDetectionDriver();

    @Override
    public ObservableFuture<byte[]> getResponseFromSampleWithFeatures(ImageSamplerView.Sample s, Map<String, Object> features) {
        FaceDetectionDriver driver = getFaceDetectionDriver();
        // The driver is fetched on every call, so one that becomes available after construction is
        // used without recreating the challenge.
        if (driver == null) {
            PromiseFuture<byte[]> rejected = new PromiseFuture<>();
            rejected.reject(new IllegalStateException("face detection driver is not initialized: " + getType()));
            return rejected;
        }
        // The features map is ignored and the token depends on the sample alone.
        return driver.enrollTokenForSample(s);
    }
}
