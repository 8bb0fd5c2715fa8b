/*
 * Registers under "jpeg_v0" only when registerChallenge is called, after which
 * ImageSamplingSampleChallenge.fromJson can build it from a challenge object. The response is
 * computed on the calling thread, and complete or reject is called before the future is handed
 * back; the features map is not used.
 */
package com.ts.common.internal.ui.utils.image.challenge;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Answers with the collected sample encoded as JPEG, in the sensor's orientation.
 */
public class ImageSamplingJpegChallenge extends ImageSamplingSimpleSampleChallenge {

    /**
     * The exact "type" string fromJson matches against a challenge object.
     */
    public static final String sType = "jpeg_v0";

    /**
     * 100 is the top of compressToJpeg's 0 to 100 quality range, giving the least loss and the
     * largest output.
     */
    private static final int JPEG_QUALITY = 100;

    public ImageSamplingJpegChallenge(JsonObject obj) throws JsonSyntaxException {
        super(obj);
    }

    /**
     * Until this runs, isChallengeRegistered("jpeg_v0") is false and fromJson rejects such
     * challenges.
     */
    public static void registerChallenge() {
        ImageSamplingSampleChallenge.registerChallengeClass(sType, ImageSamplingJpegChallenge.class);
    }

    @Override
    public String getType() {
        return sType;
    }

    @Override
    public ObservableFuture<byte[]> getResponseFromSampleWithFeatures(ImageSamplerView.Sample s, Map<String, Object> features) {
        PromiseFuture<byte[]> result = new PromiseFuture<>();
        // The buffer is read as NV21, the format ImageSamplerView sets on the camera; null strides
        // mean rows are tightly packed at the sample width.
        YuvImage image = new YuvImage(s.getBuffer(), ImageFormat.NV21, s.getWidth(), s.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // The whole frame is encoded; a false return becomes a rejection rather than an empty
            // byte array.
            if (image.compressToJpeg(new Rect(0, 0, s.getWidth(), s.getHeight()), JPEG_QUALITY, out)) {
                result.complete(out.toByteArray());
            } else {
                result.reject(new IllegalStateException("failed to encode the sample as JPEG"));
            }
        } catch (InterruptedException e) {
            result.reject(e);
        }
        return result;
    }
}
