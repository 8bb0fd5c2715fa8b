// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): an image annotated with its eye locations.
package com.cognitec.jfrsdk;

public class AnnotatedImage {
    private final Image mImage;
    private final EyesFinder.Location mEye0;
    private final EyesFinder.Location mEye1;

    public AnnotatedImage(Image image, EyesFinder.Location eye0, EyesFinder.Location eye1) {
        mImage = image;
        mEye0 = eye0;
        mEye1 = eye1;
    }
}
