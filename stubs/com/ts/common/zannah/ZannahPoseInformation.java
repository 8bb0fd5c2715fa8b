// Stand-in for the Zannah face engine's head pose record (native library not served).
package com.ts.common.zannah;

public class ZannahPoseInformation {
    public float eulerXDegrees;
    public float eulerYDegrees;
    public float eulerZDegrees;
    public float translateX;
    public float translateY;
    public float translateZ;
    public float scale;
    public float confidence;
}
