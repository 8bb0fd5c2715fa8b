// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the enrollment processor; it needs a Configuration, which the absent engine never provides.
package com.cognitec.jfrsdk;

public class EnrollmentProcessor {
    public EnrollmentProcessor(Configuration configuration) {
        throw Configuration.unavailable();
    }

    public FIR enroll(AnnotatedImage image) {
        throw Configuration.unavailable();
    }
}
