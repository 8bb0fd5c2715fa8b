package com.ts.common.internal.core.external_authenticators.device.camera;

import android.content.Context;

/**
 * Reads the characteristics of the device's cameras.
 */
public interface CameraCharacteristicsProvider {

    /**
     * @param frontFacing true for the camera facing the user, false for the one facing away
     * @return the focal length in millimetres of the first camera facing that way, or 0 when there
     * is no such camera or it cannot be read
     */
    float getFocalLength(Context context, boolean frontFacing);
}
