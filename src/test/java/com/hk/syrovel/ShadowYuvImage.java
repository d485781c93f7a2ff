/*
 * Decodes each pixel of the requested rectangle from the shadowed image's NV21 bytes into RGB,
 * fills an AWT image with the result, and has ImageIO encode that image as JPEG into the caller's
 * stream.
 */
package com.hk.syrovel;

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
 * The host's camera frames: Robolectric has no YuvImage encoder, so this one turns an NV21 frame
 * into a JPEG as the device does.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {

    /**
     * Robolectric fills this with the YuvImage being shadowed, which gives access to its bytes and
     * size.
     */
    @RealObject
    private YuvImage yuvImage;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] data = yuvImage.getYuvData();
        int width = yuvImage.getWidth();
        int height = yuvImage.getHeight();
        BufferedImage image = new BufferedImage(rect.width(), rect.height(), BufferedImage.TYPE_INT_RGB);
        // Source bytes are read at absolute rect coordinates, while output pixels are shifted by
        // top and left, so a rect starting at (2,2) puts source pixel (2,2) at (0,0).
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int luma = data[y * width + x] & 0xff;
                // Past the width*height luma bytes, each chroma row serves two luma rows and each
                // V,U pair serves two columns; with width 4 and height 2, pixel (3,1) gives 8 + 0
                // + 2 = 10.
                int chroma = width * height + (y / 2) * width + (x / 2) * 2;
                // NV21 stores V before U in each pair; both are centred on zero by subtracting
                // 128.
                int v = (data[chroma] & 0xff) - 128;
                int u = (data[chroma + 1] & 0xff) - 128;
                int r = clamp(luma + 1.402 * v);
                int g = clamp(luma - 0.344 * u - 0.714 * v);
                int b = clamp(luma + 1.772 * u);
                image.setRGB(x - rect.left, y - rect.top, (r << 16) | (g << 8) | b);
            }
        }
        try {
            // Gives false rather than throwing when encoding fails or ImageIO has no "jpg" writer.
            return ImageIO.write(image, "jpg", stream);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Keeps each channel within 0..255 so the shifted channels cannot spill into each other; the
     * cast truncates, so 254.9 becomes 254.
     */
    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
