/*
 * Registers the challenge type "zannah_feature_v0" with ImageSamplingSampleChallenge and supplies
 * the driver that handles it. registerChallenge must run before that type string can be resolved
 * to this class. getFaceDetectionDriver returns whatever ZannahFaceDetectionDriver.getInstance
 * holds, which is null until ZannahFaceDetectionDriver.initInstance has run.
 */
package com.ts.common.internal.core.external_authenticators.face.zannah;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.external_authenticators.face.FaceDetectionDriver;
import com.ts.common.internal.core.external_authenticators.face.ImageSamplingSampleFaceDetectionDriverChallenge;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;

public class ImageSamplingSampleZannahFeatureChallenge extends ImageSamplingSampleFaceDetectionDriverChallenge {

    /**
     * The same key is used for registration, the registration check and getType, so the three stay
     * in step.
     */
    public static final String sType = "zannah_feature_v0";
    private int width, height;
    private float objectWidth;

    public ImageSamplingSampleZannahFeatureChallenge(JsonObject descriptor) throws JsonSyntaxException {
        super(descriptor);
    }

    public static void registerChallenge() {
        ImageSamplingSampleChallenge.registerChallengeClass(sType, ImageSamplingSampleZannahFeatureChallenge.class);
    }

    public static boolean isChallengeRegistered() {
        return ImageSamplingSampleChallenge.isChallengeRegistered(sType);
    }

    @Override
    protected FaceDetectionDriver getFaceDetectionDriver() {
        return ZannahFaceDetectionDriver.getInstance();
    }

    @Override
    public String getType() {
        return sType;
    }
}
