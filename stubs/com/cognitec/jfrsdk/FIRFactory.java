// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the FIR factory; it needs a Configuration, which the absent engine never provides.
package com.cognitec.jfrsdk;

public class FIRFactory {
    public FIRFactory(Configuration configuration) {
        throw Configuration.unavailable();
    }

    public FIR create(byte[] bytes) {
        return new FIR(bytes);
    }
}
