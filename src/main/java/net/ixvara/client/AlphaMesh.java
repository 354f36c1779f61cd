/*
 * Turns a textured face into geometry that covers only the cells where an AlphaMask reports
 * visible. Grid maps the face's UV bounds onto mask cells and converts UV back to positions using
 * edges a→b and a→d. clip greedily merges visible cells into rectangles. extrude offsets those
 * rectangles to both sides of the face and adds side walls wherever a visible cell borders a
 * hidden one. belowHeight separately cuts a face against a ceiling on some per-vertex value.
 */
package net.ixvara.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/** Extrudes thick shells only where a quad sample in a texture mask is opaque. */
public final class AlphaMesh {
    /**
     * Nudges UV-to-cell conversion so that bounds lying exactly on a cell edge do not pull in a
     * neighbouring cell through float error.
     */
    private static final float EPSILON = 1.0e-5F;

    private AlphaMesh() {
    }

    /** Clips a flat surface so only the part lying below {@code ceiling} remains. */
    public static List<Face> belowHeight(Face face, float ceiling) {
        return belowHeight(face, ceiling, Vertex::y);
    }

    /**
     * Clips the polygon against one plane by walking each edge from previous to current. It emits
     * the crossing point when the edge changes side, and the current vertex when that vertex is
     * inside. Values equal to the ceiling count as inside.
     */
    static List<Face> belowHeight(Face face, float ceiling, ToDoubleFunction<Vertex> value) {
        List<Vertex> source = face.vertices();
        List<Vertex> clipped = new ArrayList<>(5);
        // Starting from the last vertex makes the first edge d→a, which closes the loop.
        Vertex previous = source.getLast();
        double previousValue = value.applyAsDouble(previous);
        for (Vertex current : source) {
            double currentValue = value.applyAsDouble(current);
            boolean previousInside = previousValue <= ceiling;
            boolean currentInside = currentValue <= ceiling;
            if (previousInside != currentInside) {
                // t is the fraction along the edge where the value meets the ceiling, and UV is
                // interpolated with it. For example, with previous 0, current 2 and ceiling 1, t
                // is 0.5. The denominator is nonzero because the two ends lie on different sides.
                float t = (float) ((ceiling - previousValue) / (currentValue - previousValue));
                appendDistinct(clipped, new Vertex(
                        previous.x + t * (current.x - previous.x),
                        previous.y + t * (current.y - previous.y),
                        previous.z + t * (current.z - previous.z),
                        previous.u + t * (current.u - previous.u),
                        previous.v + t * (current.v - previous.v)));
            }
            if (currentInside) appendDistinct(clipped, current);
            previous = current;
            previousValue = currentValue;
        }
        // Removes a closing duplicate, so a face lying fully below the ceiling comes back as the
        // same four vertices.
        if (clipped.size() > 1 && samePosition(clipped.getFirst(), clipped.getLast())) clipped.removeLast();
        if (clipped.size() < 3) return List.of();
        // Exactly four vertices stay one quad. Other counts become a fan of triangles, each stored
        // as a quad whose last vertex is repeated, so five vertices give three faces.
        if (clipped.size() == 4) {
            return List.of(new Face(clipped.get(0), clipped.get(1), clipped.get(2), clipped.get(3),
                    face.nx, face.ny, face.nz));
        }
        List<Face> triangles = new ArrayList<>();
        for (int i = 1; i < clipped.size() - 1; i++) {
            triangles.add(new Face(clipped.getFirst(), clipped.get(i), clipped.get(i + 1), clipped.get(i + 1),
                    face.nx, face.ny, face.nz));
        }
        return List.copyOf(triangles);
    }

    private static void appendDistinct(List<Vertex> points, Vertex candidate) {
        // Skips consecutive duplicates, such as a vertex on the ceiling that is both a crossing
        // point and an inside point.
        if (points.isEmpty() || !samePosition(points.getLast(), candidate)) points.add(candidate);
    }

    private static boolean samePosition(Vertex first, Vertex second) {
        // Compares position only, so vertices that differ just in UV count as the same.
        return Math.abs(first.x - second.x) < 1.0e-6F
                && Math.abs(first.y - second.y) < 1.0e-6F
                && Math.abs(first.z - second.z) < 1.0e-6F;
    }

    /**
     * offset moves the position but keeps the UV, so texture mapping survives extrusion.
     */
    public record Vertex(float x, float y, float z, float u, float v) {
        Vertex offset(float dx, float dy, float dz) {
            return new Vertex(x + dx, y + dy, z + dz, u, v);
        }
    }

    /** A quadrilateral together with its normal. */
    public record Face(Vertex a, Vertex b, Vertex c, Vertex d, float nx, float ny, float nz) {
        public List<Vertex> vertices() {
            return List.of(a, b, c, d);
        }

        /**
         * Moves every corner along the stored normal. The shift equals distance only when the
         * normal has unit length.
         */
        Face offset(float distance) {
            return new Face(
                    a.offset(nx * distance, ny * distance, nz * distance),
                    b.offset(nx * distance, ny * distance, nz * distance),
                    c.offset(nx * distance, ny * distance, nz * distance),
                    d.offset(nx * distance, ny * distance, nz * distance),
                    nx, ny, nz);
        }

        Face reverse() {
            // Reversing the vertex order and negating the normal makes the back copy face the
            // other way.
            return new Face(d, c, b, a, -nx, -ny, -nz);
        }
    }

    /** Merges connected opaque samples into rectangular quads. */
    public static List<Face> clip(Face face, AlphaMask mask) {
        // Scans cells row by row. At each visible, unconsumed cell it grows right as far as
        // possible, then grows down while the whole span stays visible and unconsumed. For
        // example, if row 0 has cells 0–2 visible and row 1 only cells 0–1, one rectangle covers
        // row 0 and a second covers row 1.
        Grid grid = new Grid(face, mask);
        List<Face> rectangles = new ArrayList<>();
        // Marks cells already placed in a rectangle, so each visible cell lands in exactly one.
        boolean[] consumed = new boolean[grid.width * grid.height];
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (!grid.visible(x, y) || consumed[y * grid.width + x]) continue;

                int right = x + 1;
                while (right < grid.width
                        && grid.visible(right, y)
                        && !consumed[y * grid.width + right]) {
                    right++;
                }

                int bottom = y + 1;
                scan:
                while (bottom < grid.height) {
                    for (int sx = x; sx < right; sx++) {
                        if (!grid.visible(sx, bottom) || consumed[bottom * grid.width + sx]) break scan;
                    }
                    bottom++;
                }

                for (int sy = y; sy < bottom; sy++) {
                    for (int sx = x; sx < right; sx++) consumed[sy * grid.width + sx] = true;
                }
                rectangles.add(grid.rectangle(x, y, right, bottom));
            }
        }
        return List.copyOf(rectangles);
    }

    public static List<Face> extrude(Face face, AlphaMask mask, float thickness) {
        // Rejects zero, negative, NaN and infinite thickness.
        if (thickness <= 0.0F || !Float.isFinite(thickness)) {
            throw new IllegalArgumentException("Ice thickness must be positive");
        }
        List<Face> shell = new ArrayList<>();
        // Each half of the thickness goes to one side, so the shell is centred on the original
        // face.
        float half = thickness / 2.0F;
        for (Face rectangle : clip(face, mask)) {
            shell.add(rectangle.offset(half));
            // The back copy is reversed so that it faces away from the front copy.
            shell.add(rectangle.offset(-half).reverse());
        }

        // Walls are built per cell, not per merged rectangle. Because visible is false outside the
        // grid, cells on the grid border always get walls.
        Grid grid = new Grid(face, mask);
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (!grid.visible(x, y)) continue;
                float minU = grid.u(x);
                float maxU = grid.u(x + 1);
                float minV = grid.v(y);
                float maxV = grid.v(y + 1);
                // Each wall samples the cell centre, so the side takes that opaque cell's texture
                // colour instead of sampling across the edge.
                float centerU = (minU + maxU) / 2.0F;
                float centerV = (minV + maxV) / 2.0F;
                if (!grid.visible(x - 1, y)) {
                    shell.add(grid.wall(minU, minV, minU, maxV, -1.0F, 0.0F, half, centerU, centerV));
                }
                if (!grid.visible(x + 1, y)) {
                    shell.add(grid.wall(maxU, maxV, maxU, minV, 1.0F, 0.0F, half, centerU, centerV));
                }
                if (!grid.visible(x, y - 1)) {
                    shell.add(grid.wall(maxU, minV, minU, minV, 0.0F, -1.0F, half, centerU, centerV));
                }
                if (!grid.visible(x, y + 1)) {
                    shell.add(grid.wall(minU, maxV, maxU, maxV, 0.0F, 1.0F, half, centerU, centerV));
                }
            }
        }
        return List.copyOf(shell);
    }

    /**
     * Covers the mask cells from startX/startY spanning width × height that overlap the face's UV
     * bounding box.
     */
    private static final class Grid {
        private final Face face;
        private final AlphaMask mask;
        private final float minU;
        private final float minV;
        private final float maxU;
        private final float maxV;
        private final int startX;
        private final int startY;
        private final int width;
        private final int height;
        private final float determinant;

        Grid(Face face, AlphaMask mask) {
            this.face = face;
            this.mask = mask;

            minU = Math.min(Math.min(face.a.u, face.b.u), Math.min(face.c.u, face.d.u));
            maxU = Math.max(Math.max(face.a.u, face.b.u), Math.max(face.c.u, face.d.u));
            minV = Math.min(Math.min(face.a.v, face.b.v), Math.min(face.c.v, face.d.v));
            maxV = Math.max(Math.max(face.a.v, face.b.v), Math.max(face.c.v, face.d.v));
            // The determinant of the UV edge vectors a→b and a→d. When it is near zero the UV map
            // cannot be inverted in point.
            determinant = (face.b.u - face.a.u) * (face.d.v - face.a.v)
                    - (face.d.u - face.a.u) * (face.b.v - face.a.v);

            // For example, with a mask width of 16, minU 0.25 gives 4 and maxU 0.5 gives ceil(8 −
            // ε) = 8, which is 4 columns. The epsilons keep a value such as 8.0000001 from adding
            // a ninth column.
            startX = Math.max(0, (int) Math.floor(minU * mask.width() + EPSILON));
            startY = Math.max(0, (int) Math.floor(minV * mask.height() + EPSILON));
            int endX = Math.min(mask.width(), (int) Math.ceil(maxU * mask.width() - EPSILON));
            int endY = Math.min(mask.height(), (int) Math.ceil(maxV * mask.height() - EPSILON));

            // A face with degenerate UV or zero area gets a 0 × 0 grid, so clip and extrude
            // produce nothing for it.
            boolean usable = Math.abs(determinant) > 1.0e-10F && areaSquared(face) > 1.0e-10F;
            width = usable ? Math.max(0, endX - startX) : 0;
            height = usable ? Math.max(0, endY - startY) : 0;
        }

        /**
         * Cells outside the grid count as hidden, and grid coordinates are offset into mask
         * coordinates.
         */
        boolean visible(int dx, int dy) {
            return dx >= 0 && dy >= 0 && dx < width && dy < height
                    && mask.visible(startX + dx, startY + dy);
        }

        /**
         * Converts a cell-edge index to U and clamps it to the face bounds, so partly covered edge
         * cells stop at the face edge.
         */
        float u(int x) {
            return Math.max(minU, Math.min(maxU, (startX + x) / (float) mask.width()));
        }

        float v(int y) {
            return Math.max(minV, Math.min(maxV, (startY + y) / (float) mask.height()));
        }

        /**
         * Solves u = a.u + xWeight·(b−a).u + yWeight·(d−a).u for the weights by Cramer's rule, and
         * does the same for v. It then applies the same weights to positions. Vertex c plays no
         * part.
         */
        Vertex point(float u, float v) {
            float xWeight = ((u - face.a.u) * (face.d.v - face.a.v)
                    - (v - face.a.v) * (face.d.u - face.a.u)) / determinant;
            float yWeight = ((face.b.u - face.a.u) * (v - face.a.v)
                    - (face.b.v - face.a.v) * (u - face.a.u)) / determinant;
            return new Vertex(
                    face.a.x + xWeight * (face.b.x - face.a.x) + yWeight * (face.d.x - face.a.x),
                    face.a.y + xWeight * (face.b.y - face.a.y) + yWeight * (face.d.y - face.a.y),
                    face.a.z + xWeight * (face.b.z - face.a.z) + yWeight * (face.d.z - face.a.z),
                    u, v);
        }

        /**
         * Sends each original corner to the rectangle corner on the same side of the UV centre, so
         * the rectangle keeps the face's winding. For example, a corner at low u and low v maps to
         * (minX, minY).
         */
        Vertex corner(Vertex vertex, float minX, float minY, float maxX, float maxY) {
            float u = vertex.u < (minU + maxU) / 2.0F ? minX : maxX;
            float v = vertex.v < (minV + maxV) / 2.0F ? minY : maxY;
            return point(u, v);
        }

        Face rectangle(int left, int top, int right, int bottom) {
            float minX = u(left);
            float minY = v(top);
            float maxX = u(right);
            float maxY = v(bottom);
            return new Face(
                    corner(face.a, minX, minY, maxX, maxY),
                    corner(face.b, minX, minY, maxX, maxY),
                    corner(face.c, minX, minY, maxX, maxY),
                    corner(face.d, minX, minY, maxX, maxY),
                    face.nx, face.ny, face.nz);
        }

        /**
         * Builds a quad along one cell edge from start UV to end UV, reaching ±thickness along the
         * face normal. Its normal is found by stepping one UV unit outward, mapping the result to
         * a position, and normalising.
         */
        Face wall(float startU, float startV, float endU, float endV,
                  float outU, float outV, float thickness, float sampleU, float sampleV) {
            Vertex first = point(startU, startV);
            Vertex last = point(endU, endV);
            Vertex beyond = point(startU + outU, startV + outV);
            float nx = beyond.x - first.x;
            float ny = beyond.y - first.y;
            float nz = beyond.z - first.z;
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            nx /= length;
            ny /= length;
            nz /= length;

            Vertex a = wallVertex(first, thickness, sampleU, sampleV);
            Vertex b = wallVertex(last, thickness, sampleU, sampleV);
            Vertex c = wallVertex(last, -thickness, sampleU, sampleV);
            Vertex d = wallVertex(first, -thickness, sampleU, sampleV);
            float crossX = (b.y - a.y) * (c.z - a.z) - (b.z - a.z) * (c.y - a.y);
            float crossY = (b.z - a.z) * (c.x - a.x) - (b.x - a.x) * (c.z - a.z);
            float crossZ = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
            // The cross product of a→b and a→c is checked against the outward normal. If the
            // winding points inward, the vertex order is reversed so the front faces out.
            return crossX * nx + crossY * ny + crossZ * nz >= 0.0F
                    ? new Face(a, b, c, d, nx, ny, nz)
                    : new Face(d, c, b, a, nx, ny, nz);
        }

        /**
         * Moves along the face normal, not the wall normal, so walls span exactly between the two
         * offset shells.
         */
        Vertex wallVertex(Vertex point, float thickness, float u, float v) {
            return new Vertex(point.x + face.nx * thickness,
                    point.y + face.ny * thickness,
                    point.z + face.nz * thickness,
                    u, v);
        }
    }

    /**
     * Returns the squared length of the cross product of a→b and a→d, which is the squared area of
     * that parallelogram.
     */
    private static float areaSquared(Face face) {
        float ax = face.b.x - face.a.x;
        float ay = face.b.y - face.a.y;
        float az = face.b.z - face.a.z;
        float bx = face.d.x - face.a.x;
        float by = face.d.y - face.a.y;
        float bz = face.d.z - face.a.z;
        float crossX = ay * bz - az * by;
        float crossY = az * bx - ax * bz;
        float crossZ = ax * by - ay * bx;
        return crossX * crossX + crossY * crossY + crossZ * crossZ;
    }
}
