/*
 * Registered as a Robolectric shadow, so compressToJpeg on any YuvImage runs the method below
 * instead of the native encoder; the quality argument is not used.
 */
package com.ts.common;

import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * The device's JPEG encoder for camera frames, which Robolectric lacks (YuvImage's is native): an
 * NV21 image's rectangle turned to RGB and written as JPEG by the JDK.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) throws IOException {
        byte[] nv21 = real.getYuvData();
        int width = real.getWidth();
        BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < rectangle.height(); y++) {
            for (int x = 0; x < rectangle.width(); x++) {
                int row = rectangle.top + y, column = rectangle.left + x;
                // NV21 stores the whole luma plane first, then one row of interleaved V,U bytes
                // for every two luma rows, with each pair shared by two columns; the width is used
                // as the row stride. For width 4 and height 2, the pixel at row 1, column 3 has
                // its luma at 7 and its chroma at 8 + 0 + 2 = 10, so V is at 10 and U at 11.
                int chroma = real.getHeight() * width + row / 2 * width + (column & ~1);
                double luma = nv21[row * width + column] & 0xff, v = (nv21[chroma] & 0xff) - 128, u = (nv21[chroma + 1] & 0xff) - 128;
                // Centres both chroma bytes on 128, clamps each channel to 0..255 and packs the
                // three into 0xRRGGBB.
                image.setRGB(x, y, clamp(luma + 1.402 * v) << 16 | clamp(luma - 0.344 * u - 0.714 * v) << 8 | clamp(luma + 1.772 * u));
            }
        }
        // Returns false when ImageIO has no writer for the format, and the caller sees that as a
        // failed compression.
        return ImageIO.write(image, "jpg", stream);
    }

    /**
     * Saturates before truncating: 300.7 becomes 255 and -4.2 becomes 0.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
