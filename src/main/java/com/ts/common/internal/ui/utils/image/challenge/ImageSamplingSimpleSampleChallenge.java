/*
 * Builds a sample challenge from JSON whose "acquisition_constraints" array lists constraint
 * objects. Each object's "type" string picks a class from a fixed name-to-class table, and the
 * class is created by reflection through a constructor taking a JsonObject. The constructor fills
 * the table, then builds the list, and prepareViewForAcquisition later adds those constraints to a
 * given ImageSamplerView in array order. Subclasses must supply getResponseFromSampleWithFeatures.
 */
package com.ts.common.internal.ui.utils.image.challenge;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFaceBlinkDetectedConstraint;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFaceBoundsConstraint;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFaceExistsConstraint;
import com.ts.common.internal.core.external_authenticators.face.constraint.ImageSamplerViewFacePoseLivenessConstraint;
import com.ts.common.internal.core.utils.ObservableFuture;
import com.ts.common.internal.ui.utils.image.ImageSamplerViewAcquisitionConstraint;
import com.ts.common.internal.ui.utils.image.view.ImageSamplerView;
import com.ts.common.internal.ui.utils.qr.ImageSamplerViewQrCodeExistsConstraint;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * An abstract ImageSamplingSampleChallenge which allows you to specify a subclass of
 * ImageSamplerViewAcquisitionConstraint in the `acquisition_constraints` field.
 * It loads the constraints and applies them to the ImageSamplerView when it is
 * prepared for acquisition.
 */
abstract public class ImageSamplingSimpleSampleChallenge extends ImageSamplingSampleChallenge {
    /**
     * Static map shared by all instances, from type string to constraint class; every construction
     * puts the same five keys again, replacing equal entries.
     */
    private static final HashMap<String, Class<?>> acqConClasses
        = new HashMap<String, Class<?>>();

    protected ArrayList<ImageSamplerViewAcquisitionConstraint> constraints;

    public ImageSamplingSimpleSampleChallenge(JsonObject obj)
        throws JsonSyntaxException
    {
        super(obj);
        // These puts must come before the loop below, because acquisitionConstraintFromJson looks
        // types up in this map and rejects any type it cannot find there.
        acqConClasses.put("face.exists", ImageSamplerViewFaceExistsConstraint.class);
        acqConClasses.put("face.bounds", ImageSamplerViewFaceBoundsConstraint.class);
        acqConClasses.put("face.blinks", ImageSamplerViewFaceBlinkDetectedConstraint.class);
        acqConClasses.put("face.pose_liveness", ImageSamplerViewFacePoseLivenessConstraint.class);
        acqConClasses.put("qrcode.exists", ImageSamplerViewQrCodeExistsConstraint.class);

        constraints = new ArrayList<>();
        // A missing field gives null here, which leaves constraints empty, so
        // prepareViewForAcquisition adds nothing to the view.
        JsonArray acqConArray = obj.getAsJsonArray("acquisition_constraints");
        if (null != acqConArray) {
            for (int i = 0; i < acqConArray.size(); i++) {
                // Each element must be a JSON object, or this cast throws ClassCastException. For
                // example, [{"type":"face.exists"},{"type":"qrcode.exists"}] yields two
                // constraints, kept in that order.
                JsonObject acqConObj = (JsonObject) acqConArray.get(i);
                constraints.add(acquisitionConstraintFromJson(acqConObj));
            }
        }
    }

    static private ImageSamplerViewAcquisitionConstraint acquisitionConstraintFromJson(JsonObject obj)
            throws JsonSyntaxException
    {
        // A missing "type" field makes getAsJsonPrimitive return null, so this line throws
        // NullPointerException rather than JsonSyntaxException.
        String type = obj.getAsJsonPrimitive("type").getAsString();
        Class<?> klass = acqConClasses.get(type);
        if (null == klass) {
            throw new JsonSyntaxException("Invalid acqcon type " + type);
        }
        try {
            // Each mapped class needs a public constructor taking a JsonObject, and the whole
            // element, including "type", is passed to it. Any reflection or constructor failure is
            // rethrown below as JsonSyntaxException.
            Constructor<?> ctr = klass.getConstructor(JsonObject.class);
            return (ImageSamplerViewAcquisitionConstraint) ctr.newInstance(obj);
        } catch (Exception e) {
            throw new JsonSyntaxException("Invalid acqcon type " + type + ": " + e.getMessage());
        }
    }

    @Override
    public abstract  ObservableFuture<byte[]> getResponseFromSampleWithFeatures(ImageSamplerView.Sample s, Map<String, Object> features);

    @Override
    public void prepareViewForAcquisition(ImageSamplerView v) {
        // Every call adds all stored constraints, the same instances each time, in their JSON
        // order.
        for (ImageSamplerViewAcquisitionConstraint constraint : constraints) {
            v.addAcquisitionConstraint(constraint);
        }
    }
}
