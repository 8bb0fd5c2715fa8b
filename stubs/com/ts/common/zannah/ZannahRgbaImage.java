// Stand-in for the Zannah face engine's RGBA image holder (native library not served).
package com.ts.common.zannah;

public class ZannahRgbaImage {
    public final byte[] data;
    public final int offset;
    public final int width;
    public final int height;
    public final int stride;

    public ZannahRgbaImage(byte[] data, int offset, int width, int height, int stride) {
        this.data = data;
        this.offset = offset;
        this.width = width;
        this.height = height;
        this.stride = stride;
    }
}
