// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.NativeImage: a decoded image read with javax.imageio.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Pixels of a decoded image. Pixels are packed as NativeImage keeps them: alpha in the top byte,
 * then blue, green and red.
 */
public final class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    private NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** read: decodes a PNG (or any format javax.imageio knows) from the stream. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                int red = argb >>> 16 & 0xFF;
                int blue = argb & 0xFF;
                pixels[y * width + x] = argb & 0xFF00FF00 | blue << 16 | red;
            }
        }
        return new NativeImage(width, height, pixels);
    }

    /** getWidth. */
    public int m_84982_() {
        return width;
    }

    /** getHeight. */
    public int m_85084_() {
        return height;
    }

    /** getPixelRGBA. */
    public int m_84985_(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return pixels[y * width + x];
    }

    /**
     * This has nothing to free. In Minecraft, close releases the native pixel memory.
     */
    @Override
    public void close() {
    }
}
