package com.ts.common.internal.core.external_authenticators.face;

import android.content.Context;

import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.util.concurrent.Future;

/**
 * A face engine that turns image samples into enrollment tokens and compares samples with them.
 */
public abstract class FaceDetectionDriver {

    private final Context mContext;

    public FaceDetectionDriver(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return the engine's token for the face in the sample
     */
    public abstract ObservableFuture<byte[]> enrollTokenForSample(ImageSamplerView.Sample sample);

    /**
     * @return the engine's match score between the token and the face in the sample
     */
    public abstract Future<Double> verifyTokenWithSample(byte[] token, ImageSamplerView.Sample sample);
}
