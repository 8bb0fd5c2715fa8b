/*
 * Looks up a focal length through CameraManager by scanning camera IDs in the order the system
 * lists them and reading each camera's static characteristics. The first camera that faces the
 * requested way and has at least one available focal length wins. A missing service, or any access
 * or runtime failure during the scan, yields 0.
 */
package com.ts.common.internal.core.external_authenticators.device.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.ts.common.internal.core.logger.Log;

/**
 * Reads the camera characteristics through the camera2 API, without opening any camera.
 */
public class LollipopCameraCharacteristicsProviderImpl implements CameraCharacteristicsProvider {

    private static final String TAG = Log.getLogTag(LollipopCameraCharacteristicsProviderImpl.class);

    @Override
    public float getFocalLength(Context context, boolean frontFacing) {
        int facing = frontFacing ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return 0;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                // Cameras with unknown facing or an empty focal-length list are skipped. For a
                // lens listing {4.38, 6.0}, 4.38 is returned.
                if (lensFacing != null && lensFacing == facing && focalLengths != null && focalLengths.length > 0) {
                    return focalLengths[0];
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            Log.w(TAG, "failed to read camera characteristics: " + e.getMessage());
        }
        return 0;
    }
}
