package com.ts.mobile.sdk;

import java.util.List;
import org.json.JSONObject;

/**
 * Describes a camera acquisition step.
 */
public interface CameraAcquisitionStepDescription extends MultiInputStepDescription {
    /**
     * @hidden - Internal class processing flag.
     */
    String __tarsusInterfaceName = "CameraAcquisitionStepDescription";

    // region Members

    /**
     * The challenges of the acquisition.
     */
    List<JSONObject> getAcquisitionChallenges();

    // endregion
}
