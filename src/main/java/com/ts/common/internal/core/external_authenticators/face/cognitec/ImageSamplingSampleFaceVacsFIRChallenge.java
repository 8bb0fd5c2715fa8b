/*
 * Declares the sample challenge type for Cognitec FIR tokens and ties it to the Cognitec driver
 * singleton. Registering maps the type string to this class. The initializer does this only after
 * Cognitec has initialized.
 */
package com.ts.common.internal.core.external_authenticators.face.cognitec;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.external_authenticators.face.FaceDetectionDriver;
import com.ts.common.internal.core.external_authenticators.face.ImageSamplingSampleFaceDetectionDriverChallenge;
import com.ts.common.internal.ui.utils.image.challenge.ImageSamplingSampleChallenge;

public class ImageSamplingSampleFaceVacsFIRChallenge extends ImageSamplingSampleFaceDetectionDriverChallenge {

    public static final String sType = "cognitec_facevacs_fir_v0";
    private int width;
    private int height;
    private float objectWidth;

    public ImageSamplingSampleFaceVacsFIRChallenge(JsonObject challengeSample) throws JsonSyntaxException {
        super(challengeSample);
    }

    @Override
    protected FaceDetectionDriver getFaceDetectionDriver() {
        // Returns null if the Cognitec driver was never initialized.
        return CognitecLocalFaceDetectionDriver.getInstance();
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Registration

    public static void registerChallenge() {
        // Registering again for the same type goes through registerChallengeClass, whose handling
        // of duplicates is its own.
        ImageSamplingSampleChallenge.registerChallengeClass(sType, ImageSamplingSampleFaceVacsFIRChallenge.class);
    }

    public static boolean isChallengeRegistered() {
        return isChallengeRegistered(sType);
    }

    @Override
    public String getType() {
        return sType;
    }
}
