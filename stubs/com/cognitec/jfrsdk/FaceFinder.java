// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the face finder; it needs a Configuration, which the absent engine never provides.
package com.cognitec.jfrsdk;

import java.util.ArrayList;

public class FaceFinder {
    public static class Location {
    }

    public FaceFinder(Configuration configuration) {
        throw Configuration.unavailable();
    }

    public ArrayList<Location> find(Image image, float minRelativeEyeDistance, float resolutionThreshold) {
        throw Configuration.unavailable();
    }
}
