// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.MultiBufferSource.BufferSource: one frame's buffers, counting and bounding what each render type receives.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Hands out one {@link Counter} per render type, in the order the types were first asked for.
 * Nothing reaches a screen: each counter keeps the number of vertices it took, their bounds, and
 * the range of their colours and alpha.
 */
public class CountingBufferSource implements MultiBufferSource {
    private final Map<RenderType, Counter> counters = new LinkedHashMap<>();

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return counters.computeIfAbsent(renderType, type -> new Counter());
    }

    /** What each render type received, by render type. */
    public Map<RenderType, Counter> counters() {
        return counters;
    }

    /** One line per render type that received vertices. */
    public List<String> report() {
        List<String> lines = new ArrayList<>();
        counters.forEach((type, counter) -> {
            if (counter.vertices > 0) {
                lines.add(type + ": " + counter);
            }
        });
        return lines;
    }

    /** A vertex sink that counts finished vertices and bounds their position and colour. */
    public static final class Counter implements VertexConsumer {
        private int vertices;
        private final float[] min = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY};
        private final float[] max = {Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
        private final int[] colourMin = {255, 255, 255, 255};
        private final int[] colourMax = {0, 0, 0, 0};
        private final double[] position = new double[3];
        private int[] colour = {255, 255, 255, 255};
        private int[] defaultColour;

        public int vertices() {
            return vertices;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            position[0] = x;
            position[1] = y;
            position[2] = z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            colour = new int[] {red, green, blue, alpha};
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
            vertices++;
            for (int i = 0; i < 3; i++) {
                min[i] = Math.min(min[i], (float) position[i]);
                max[i] = Math.max(max[i], (float) position[i]);
            }
            int[] taken = defaultColour != null ? defaultColour : colour;
            for (int i = 0; i < 4; i++) {
                colourMin[i] = Math.min(colourMin[i], taken[i]);
                colourMax[i] = Math.max(colourMax[i], taken[i]);
            }
            colour = new int[] {255, 255, 255, 255};
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            defaultColour = new int[] {red, green, blue, alpha};
        }

        @Override
        public void m_141991_() {
            defaultColour = null;
        }

        @Override
        public String toString() {
            if (vertices == 0) {
                return "0 vertices";
            }
            return String.format(Locale.ROOT,
                    "%d vertices, bounds (%.2f, %.2f, %.2f) to (%.2f, %.2f, %.2f), colour %s to %s, alpha %d to %d",
                    vertices, min[0], min[1], min[2], max[0], max[1], max[2],
                    hex(colourMin), hex(colourMax), colourMin[3], colourMax[3]);
        }

        private static String hex(int[] rgba) {
            return String.format(Locale.ROOT, "#%02x%02x%02x", rgba[0], rgba[1], rgba[2]);
        }
    }
}
