package com.ts.common.internal.ui.utils.image.challenge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.common.internal.ui.utils.qr.ImageSamplingQrCodeChallenge;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A challenge answered with an image sample: it prepares the ImageSamplerView, then turns the
 * collected sample into the response bytes. Challenge classes register under their "type" string;
 * fromJson builds the registered class named by a challenge's "type" field through its public
 * (JsonObject) constructor. The QR challenge needs no engine and is always registered; the others
 * register once their engine is ready.
 */
public abstract class ImageSamplingSampleChallenge {

    private static final Map<String, Class<? extends ImageSamplingSampleChallenge>> sChallengeClasses = new ConcurrentHashMap<>();

    static {
        registerChallengeClass(ImageSamplingQrCodeChallenge.sType, ImageSamplingQrCodeChallenge.class);
    }

    public ImageSamplingSampleChallenge(JsonObject obj) throws JsonSyntaxException {
    }

    public abstract String getType();

    public abstract ObservableFuture<byte[]> getResponseFromSampleWithFeatures(ImageSamplerView.Sample s, Map<String, Object> features);

    public abstract void prepareViewForAcquisition(ImageSamplerView v);

    public static void registerChallengeClass(String type, Class<? extends ImageSamplingSampleChallenge> challengeClass) {
        sChallengeClasses.put(type, challengeClass);
    }

    public static boolean isChallengeRegistered(String type) {
        return sChallengeClasses.containsKey(type);
    }

    /**
     * @throws JsonSyntaxException if the type is missing or not registered, or the challenge
     *                             rejects the object
     */
    public static ImageSamplingSampleChallenge fromJson(JsonObject obj) throws JsonSyntaxException {
        JsonElement type = obj.get("type");
        Class<? extends ImageSamplingSampleChallenge> challengeClass =
                type == null || !type.isJsonPrimitive() ? null : sChallengeClasses.get(type.getAsString());
        if (challengeClass == null) {
            throw new JsonSyntaxException("Unsupported challenge type " + type);
        }
        try {
            return challengeClass.getConstructor(JsonObject.class).newInstance(obj);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof JsonSyntaxException) {
                throw (JsonSyntaxException) e.getCause();
            }
            throw new JsonSyntaxException("Invalid challenge " + type, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new JsonSyntaxException("Invalid challenge class for " + type, e);
        }
    }
}
