// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the face matcher; it needs a Configuration, which the absent engine never provides.
package com.cognitec.jfrsdk;

public class FaceMatcher {
    public FaceMatcher(Configuration configuration) {
        throw Configuration.unavailable();
    }

    public float match(FIR trusted, FIR sample) {
        throw Configuration.unavailable();
    }
}
