/*
 * Holds a per-pixel visibility grid in row-major order. `fromArgb` builds it by merging ARGB
 * layers, and `visible` answers lookups, treating out-of-range coordinates as hidden.
 */
package net.ixvara.ce.client;

/** Visible-pixel bitmask merged from one or more ARGB layers. */
public final class AlphaMask {
    private final int width;
    private final int height;
    private final boolean[] pixels;

    public AlphaMask(int width, int height, boolean[] visiblePixels) {
        if (width <= 0 || height <= 0 || visiblePixels.length != width * height) {
            throw new IllegalArgumentException("Invalid alpha-mask dimensions");
        }
        this.width = width;
        this.height = height;
        // Cloned so later changes to the caller's array cannot alter the mask.
        this.pixels = visiblePixels.clone();
    }

    public static AlphaMask fromArgb(int width, int height, int[]... layers) {
        boolean[] visible = new boolean[width * height];
        for (int[] layer : layers) {
            if (layer.length != visible.length) {
                throw new IllegalArgumentException("Mismatched atlas");
            }
            for (int i = 0; i < visible.length; i++) {
                // A pixel is visible when any layer has a nonzero alpha byte, the top 8 bits of
                // the ARGB value.
                visible[i] |= (layer[i] >>> 24) != 0;
            }
        }
        return new AlphaMask(width, height, visible);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean visible(int x, int y) {
        return x >= 0 && y >= 0 && x < width && y < height
                && pixels[y * width + x];
    }
}
