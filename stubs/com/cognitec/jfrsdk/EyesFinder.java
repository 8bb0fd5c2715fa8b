// Stand-in for Cognitec FaceVACS (jfrsdk, a native face engine, not served): the eyes finder; it needs a Configuration, which the absent engine never provides.
package com.cognitec.jfrsdk;

public class EyesFinder {
    public static class Location {
    }

    public static class Result {
        private final boolean mFoundEye0;
        private final boolean mFoundEye1;

        Result(boolean foundEye0, boolean foundEye1) {
            mFoundEye0 = foundEye0;
            mFoundEye1 = foundEye1;
        }

        public boolean getIsFoundEye0() {
            return mFoundEye0;
        }

        public boolean getIsFoundEye1() {
            return mFoundEye1;
        }
    }

    public EyesFinder(Configuration configuration) {
        throw Configuration.unavailable();
    }

    public Result find(Image image, FaceFinder.Location face, Location eye0, Location eye1) {
        throw Configuration.unavailable();
    }
}
