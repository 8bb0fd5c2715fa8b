/*
 * Finds a focal length with the legacy Camera API. It walks camera indexes until one faces the
 * requested way, opens that camera, and reads its parameters. Only the first matching camera is
 * ever tried, and the finally block releases it whenever it was opened.
 */
package com.ts.common.internal.core.external_authenticators.device.camera;

import android.content.Context;
import android.hardware.Camera;

import com.ts.common.internal.core.logger.Log;

/**
 * Reads the camera parameters through the legacy Camera API, which opens the camera for the read.
 */
public class CameraCharacteristicsProviderImpl implements CameraCharacteristicsProvider {

    private static final String TAG = Log.getLogTag(CameraCharacteristicsProviderImpl.class);

    @Override
    public float getFocalLength(Context context, boolean frontFacing) {
        int facing = frontFacing ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // One CameraInfo is reused; each getCameraInfo call overwrites it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing != facing) {
                continue;
            }
            Camera camera = null;
            try {
                camera = Camera.open(i);
                return camera.getParameters().getFocalLength();
            } catch (RuntimeException e) {
                Log.w(TAG, "failed to read camera " + i + ": " + e.getMessage());
                // An open or read failure returns 0 at once without trying a later camera that
                // faces the same way.
                return 0;
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return 0;
    }
}
