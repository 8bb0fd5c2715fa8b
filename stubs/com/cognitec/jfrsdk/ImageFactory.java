// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the image factory; without the native engine no image can be made.
package com.cognitec.jfrsdk;

public class ImageFactory {
    public enum Rotation {
        ROTATION_270
    }

    public static Image create(byte[] encoded) {
        throw Configuration.unavailable();
    }

    public static Image createRotated(Image image, Rotation rotation) {
        throw Configuration.unavailable();
    }
}
