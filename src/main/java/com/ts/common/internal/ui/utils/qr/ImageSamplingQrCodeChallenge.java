package com.ts.common.internal.ui.utils.qr;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.core.utils.PromiseFuture;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Answers with the text of the QR code in the collected sample, as UTF-8 bytes. The view is
 * prepared with a QR code exists constraint, so only a frame holding a readable code is collected.
 */
public class ImageSamplingQrCodeChallenge extends ImageSamplingSampleChallenge {

    public static final String sType = "qrcode_v0";

    private final JsonObject mJson;

    public ImageSamplingQrCodeChallenge(JsonObject obj) throws JsonSyntaxException {
        super(obj);
        mJson = obj;
    }

    @Override
    public String getType() {
        return sType;
    }

    @Override
    public void prepareViewForAcquisition(ImageSamplerView v) {
        v.addAcquisitionConstraint(new ImageSamplerViewQrCodeExistsConstraint(mJson));
    }

    @Override
    public ObservableFuture<byte[]> getResponseFromSampleWithFeatures(ImageSamplerView.Sample s, Map<String, Object> features) {
        PromiseFuture<byte[]> response = new PromiseFuture<>();
        Result result = (Result) features.get(ImageSamplerViewQrCodeExistsConstraint.FEATURE_KEY);
        try {
            if (result == null) {
                response.reject(new IllegalStateException("no QR code in the sample"));
            } else {
                response.complete(result.getText().getBytes(StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            response.reject(e);
        }
        return response;
    }
}
