// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): an image; only the engine can decode one, and it is absent.
package com.cognitec.jfrsdk;

public class Image {
    private Image() {
    }
}
