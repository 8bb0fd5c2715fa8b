// Stand-in for the Zannah face engine (a native library, not served). Its entry points are native
// methods; with the library absent each one fails as an unlinked native method does.
package com.ts.common.zannah;

public class Zannah {
    public enum AlgorithmType {
        algorithmTypeMike
    }

    public Zannah(AlgorithmType algorithmType) {
        throw unavailable();
    }

    public static byte[] convertYuvToRotated270Rgba(byte[] yuv, int width, int height) {
        throw unavailable();
    }

    public void processFaceImage(ZannahRgbaImage image, long left, long top, long right, long bottom) {
        throw unavailable();
    }

    public boolean getLastImageProcessingResult() {
        throw unavailable();
    }

    public float[] getEmbeddingForFace() {
        throw unavailable();
    }

    public ZannahLandmarkInformation[] getLandmarkInformation() {
        throw unavailable();
    }

    public void setCameraFocalLength(float focalLength) {
        throw unavailable();
    }

    public void setCameraSize(int width, int height) {
        throw unavailable();
    }

    public void getPoseInformation(float calibratedDistance, ZannahPoseInformation pose) {
        throw unavailable();
    }

    public ZannahLandmarkInformation[] getFaceTemplateForPose(ZannahPoseInformation pose) {
        throw unavailable();
    }

    private static UnsatisfiedLinkError unavailable() {
        return new UnsatisfiedLinkError("Zannah native engine is not part of this build");
    }
}
