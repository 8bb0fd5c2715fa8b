// Stand-in for the Zannah face engine's landmark point (native library not served).
package com.ts.common.zannah;

public class ZannahLandmarkInformation {
    public boolean isStart;
    public float posX;
    public float posY;
}
