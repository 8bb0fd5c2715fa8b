// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): a face identification record (template).
package com.cognitec.jfrsdk;

public class FIR {
    private final byte[] mBytes;

    FIR(byte[] bytes) {
        mBytes = bytes.clone();
    }

    public byte[] toByteArray() {
        return mBytes.clone();
    }
}
