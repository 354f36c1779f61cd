/*
 * A visibility grid built from one or more ARGB layers, in which a pixel is visible when any layer
 * has a nonzero alpha byte there. The constructor checks the dimensions and copies the given
 * array, so later writes to the caller's array leave the mask unchanged.
 */
package net.ixvara.original.client;

public final class AlphaMask {
    private final int width;
    private final int height;
    private final boolean[] pixels;

    public AlphaMask(int width, int height, boolean[] pixels) {
        // Pixels are row-major, indexed y * width + x.
        if (width <= 0 || height <= 0 || pixels.length != width * height) {
            throw new IllegalArgumentException("Invalid alpha-mask dimensions");
        }
        this.width = width;
        this.height = height;
        this.pixels = pixels.clone();
    }

    /**
     * With no layers every pixel is invisible; each layer's length is checked here and the
     * dimensions again in the constructor.
     */
    public static AlphaMask fromArgb(int width, int height, int[]... layers) {
        boolean[] visible = new boolean[width * height];
        for (int[] layer : layers) {
            if (layer.length != visible.length) {
                throw new IllegalArgumentException("Mismatched atlas");
            }
            for (int i = 0; i < visible.length; i++) {
                // >>> 24 isolates the alpha byte without sign extension.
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
        // Coordinates outside the grid read as invisible instead of throwing.
        return x >= 0 && y >= 0 && x < width && y < height && pixels[y * width + x];
    }
}
