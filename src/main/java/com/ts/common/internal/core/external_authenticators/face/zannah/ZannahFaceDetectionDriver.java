/*
 * Loads the Zannah engine on a background thread and uses it to turn camera samples into byte
 * tokens. The constructor's thread initializes the Android side, waits for it, then completes a
 * shared promise with a Zannah instance, or rejects the promise with the error.
 * enrollTokenForSample maps over that promise. Once the promise resolves, the mapping checks the
 * engine out under a one-permit semaphore, processes a rotated RGBA image and serializes the
 * embedding floats. A single instance is held statically, and initInstance must run once before
 * getInstance returns non-null.
 */
package com.ts.common.internal.core.external_authenticators.face.zannah;

import android.content.Context;

import com.ts.common.internal.core.external_authenticators.face.FaceDetectionDriver;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.core.utils.PromiseMappingFuture;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.common.zannah.Zannah;
import com.ts.common.zannah.ZannahRgbaImage;
import com.ts.common.zannah.android.ZannahAndroid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

public class ZannahFaceDetectionDriver extends FaceDetectionDriver {

    /**
     * Stays null until initInstance assigns it.
     */
    private static ZannahFaceDetectionDriver instance;
    /**
     * Settled once by the constructor's thread, either completed or rejected; callers of get block
     * until then.
     */
    private PromiseFuture<Zannah> zannahPromiseFuture = new PromiseFuture<>();
    /**
     * One permit, so at most one thread uses the engine between checkoutZannah and checkinZannah.
     */
    private Semaphore zannahSempahore = new Semaphore(1);

    private ZannahFaceDetectionDriver(Context context) {
        super(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ZannahAndroid.initialize(context);
                    // If initialization or this wait throws one of the caught errors, the promise
                    // is rejected instead, and later get calls fail with an ExecutionException.
                    ZannahAndroid.waitInitialized(10_000);
                    zannahPromiseFuture.complete(new Zannah(Zannah.AlgorithmType.algorithmTypeMike));
                } catch (InterruptedException | IOException | UnsatisfiedLinkError | ExceptionInInitializerError e) {
                    zannahPromiseFuture.reject(e);
                }
            }
        }).start();
    }

    /**
     * Blocks first on the promise, then on the semaphore. A rejected promise or an interruption
     * surfaces as a RuntimeException wrapping the cause. Each successful call must be paired with
     * checkinZannah, or later callers block indefinitely.
     */
    public Zannah checkoutZannah() {
        try {
            Zannah zannah = zannahPromiseFuture.get();
            zannahSempahore.acquire();
            return zannah;
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the permit taken by checkoutZannah; the engine argument is not read.
     */
    public void checkinZannah(Zannah zannah) {
        zannahSempahore.release();
    }

    private PromiseFuture<Zannah> getZannah() {
        return zannahPromiseFuture;
    }

    /**
     * Rotating by 270 degrees swaps the dimensions, so sample height and width are passed in
     * swapped order, with a row of height times 4 bytes. For example, a 640x480 sample gives 480,
     * 640 and a 1920-byte row.
     */
    public ZannahRgbaImage createZannahImageFromSample(ImageSamplerView.Sample sample) {
        byte[] converted = Zannah.convertYuvToRotated270Rgba(sample.getBuffer(), sample.getWidth(), sample.getHeight());
        return new ZannahRgbaImage(converted, 0, sample.getHeight(), sample.getWidth(), sample.getHeight() * 4);
    }

    @Override
    public ObservableFuture<byte[]> enrollTokenForSample(ImageSamplerView.Sample sample) {
        // The mapping runs only after the promise resolves, and it still checks the engine out so
        // that the semaphore guards its use.
        return new PromiseMappingFuture<>(getZannah(), new PromiseMappingFuture.Mapping<Zannah, byte[]>() {
            @Override
            public byte[] map(Zannah trainerZannah) throws Exception {
                Zannah zannah = checkoutZannah();
                try {
                    zannah.processFaceImage(createZannahImageFromSample(sample), -1L, 0, 0, 0);
                    // On failure this throws, and the finally block still returns the permit.
                    if (!zannah.getLastImageProcessingResult()) {
                        throw new RuntimeException("Failed processing image.");
                    }
                    float[] featureVector = zannah.getEmbeddingForFace();
                    zannah.getLandmarkInformation();
                    // DataOutputStream writes each float as 4 big-endian bytes, so an embedding of
                    // 128 floats becomes a 512-byte token.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    DataOutputStream stream = new DataOutputStream(baos);
                    for (float v : featureVector) {
                        stream.writeFloat(v);
                    }
                    stream.flush();
                    return baos.toByteArray();
                } finally {
                    // Runs on success and on every exception, so the permit is always given back.
                    checkinZannah(zannah);
                }
            }
        });
    }

    @Override
    public Future<Double> verifyTokenWithSample(byte[] token, ImageSamplerView.Sample sample) {
        throw new UnsupportedOperationException();
    }

    public static ZannahFaceDetectionDriver getInstance() {
        return instance;
    }

    /**
     * Must be called once before getInstance; a second call throws. The engine starts loading as
     * soon as the constructor runs.
     */
    public static void initInstance(Context context) {
        if (instance != null) {
            throw new RuntimeException("Double initialization of Cognitec driver");
        }
        instance = new ZannahFaceDetectionDriver(context);
    }
}
