/*
 * Builds geometry that follows a texture's alpha. `belowHeight` clips a quad against a height
 * limit and returns a quad or fan triangles. `clip` uses `Grid` to find the mask texels inside a
 * face's UV range, merges visible ones greedily into rectangles, and maps each rectangle back onto
 * the face in 3D. `extrude` turns those rectangles into front and back layers and adds a side wall
 * on each visible texel edge that borders a hidden or out-of-range texel.
 */
package net.ixvara.ce.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/** Pure mesh generation used to materialize an exact UV alpha silhouette. */
public final class AlphaMesh {
    /**
     * Tolerance so that a UV bound lying on a texel boundary, after float error, does not pull in
     * the neighbouring texel.
     */
    private static final float EPSILON = 1.0E-5F;

    private AlphaMesh() {}

    /** Clips a UV-mapped quad with a horizontal cutting plane. */
    public static List<Face> belowHeight(Face face, float maximumY) {
        return belowHeight(face, maximumY, Vertex::y);
    }

    /** Clips a UV-mapped quad against an arbitrary per-vertex height. */
    static List<Face> belowHeight(Face face, float maximumHeight,
            ToDoubleFunction<Vertex> height) {
        List<Vertex> input = face.vertices();
        List<Vertex> output = new ArrayList<>(5);
        // Starts from the last vertex so the closing edge, from the last vertex back to the first,
        // is clipped too.
        Vertex previous = input.get(input.size() - 1);
        double previousHeight = height.applyAsDouble(previous);
        for (Vertex current : input) {
            double currentHeight = height.applyAsDouble(current);
            boolean previousInside = previousHeight <= maximumHeight;
            boolean currentInside = currentHeight <= maximumHeight;
            if (previousInside != currentInside) {
                // Only reached when one end is inside and the other outside, so the two heights
                // differ and the division is defined. Example: previous height 0, current height 2
                // and limit 1 give crossing 0.5, the midpoint in both position and UV.
                float crossing = (float) ((maximumHeight - previousHeight)
                        / (currentHeight - previousHeight));
                appendDistinct(output, new Vertex(
                        previous.x + crossing * (current.x - previous.x),
                        previous.y + crossing * (current.y - previous.y),
                        previous.z + crossing * (current.z - previous.z),
                        previous.u + crossing * (current.u - previous.u),
                        previous.v + crossing * (current.v - previous.v)));
            }
            if (currentInside) appendDistinct(output, current);
            previous = current;
            previousHeight = currentHeight;
        }
        // The walk can end on the point it began with; that copy is dropped so the polygon has no
        // zero-length closing edge.
        if (output.size() > 1 && samePosition(output.get(0), output.get(output.size() - 1))) {
            output.remove(output.size() - 1);
        }
        if (output.size() < 3) return List.of();
        // Four corners stay one quad. Any other count of 3 or more is fan-triangulated, with each
        // triangle stored as a `Face` whose last corner repeats, so 5 corners give 3 faces.
        if (output.size() == 4) {
            return List.of(new Face(output.get(0), output.get(1), output.get(2),
                    output.get(3), face.nx, face.ny, face.nz));
        }
        List<Face> triangulated = new ArrayList<>();
        for (int i = 1; i < output.size() - 1; i++) {
            triangulated.add(new Face(output.get(0), output.get(i), output.get(i + 1),
                    output.get(i + 1), face.nx, face.ny, face.nz));
        }
        return List.copyOf(triangulated);
    }

    private static void appendDistinct(List<Vertex> output, Vertex vertex) {
        // Skips a vertex whose position matches the previous one within 1e-6. UV is not compared,
        // so the first copy's UV is kept.
        if (output.isEmpty()
                || !samePosition(output.get(output.size() - 1), vertex)) {
            output.add(vertex);
        }
    }

    private static boolean samePosition(Vertex a, Vertex b) {
        return Math.abs(a.x - b.x) < 1.0E-6F
                && Math.abs(a.y - b.y) < 1.0E-6F
                && Math.abs(a.z - b.z) < 1.0E-6F;
    }

    /** A UV-mapped quad face with its normal. */
    public record Face(
            Vertex a,
            Vertex b,
            Vertex c,
            Vertex d,
            float nx,
            float ny,
            float nz
    ) {
        public List<Vertex> vertices() {
            return List.of(a, b, c, d);
        }

        /** Detached copy along the outward face normal. */
        Face offset(float distance) {
            // Shifts every corner by the normal times distance and keeps UV; the shift equals
            // distance only when the normal has unit length.
            return new Face(a.offset(nx * distance, ny * distance, nz * distance),
                    b.offset(nx * distance, ny * distance, nz * distance),
                    c.offset(nx * distance, ny * distance, nz * distance),
                    d.offset(nx * distance, ny * distance, nz * distance),
                    nx, ny, nz);
        }

        Face reverse() {
            // Listing the corners in reverse flips the winding, and the negated normal matches it,
            // so the back layer faces away from the front.
            return new Face(d, c, b, a, -nx, -ny, -nz);
        }
    }

    /** Position and texture coordinate. */
    public record Vertex(float x, float y, float z, float u, float v) {
        Vertex offset(float nx, float ny, float nz) {
            return new Vertex(x + nx, y + ny, z + nz, u, v);
        }
    }

    /** Resolution-exact, greedy rectangle decomposition of the visible texels. */
    public static List<Face> clip(Face source, AlphaMask mask) {
        // Greedy pass in row-major order. The first unconsumed visible texel starts a rectangle,
        // which grows right along its row, then down while every texel of that span is visible and
        // unconsumed. Example: rows "XX" and "X." give a two-texel rectangle on top and a
        // one-texel one below. An empty grid gives no faces.
        Grid grid = new Grid(source, mask);
        List<Face> result = new ArrayList<>();
        boolean[] consumed = new boolean[grid.width * grid.height];
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (!grid.visible(x, y) || consumed[y * grid.width + x]) continue;
                int right = x + 1;
                while (right < grid.width && grid.visible(right, y)
                        && !consumed[y * grid.width + right]) {
                    right++;
                }
                int bottom = y + 1;
                row:
                while (bottom < grid.height) {
                    for (int px = x; px < right; px++) {
                        if (!grid.visible(px, bottom) || consumed[bottom * grid.width + px]) {
                            break row;
                        }
                    }
                    bottom++;
                }
                for (int py = y; py < bottom; py++) {
                    for (int px = x; px < right; px++) {
                        consumed[py * grid.width + px] = true;
                    }
                }
                result.add(grid.rectangle(x, y, right, bottom));
            }
        }
        return List.copyOf(result);
    }

    /**
     * Extrudes a clipped UV silhouette into a thin ice prism.
     * Front and back mirror the UV, while transparent gaps become side walls.
     */
    public static List<Face> extrude(Face source, AlphaMask mask, float thickness) {
        // NaN and infinities are rejected as well, since they fail isFinite.
        if (thickness <= 0.0F || !Float.isFinite(thickness)) {
            throw new IllegalArgumentException("Ice thickness must be positive");
        }
        List<Face> result = new ArrayList<>();
        float half = thickness * 0.5F;
        // Each rectangle is copied half the thickness outward along the normal for the front, and
        // half inward and reversed for the back.
        for (Face visible : clip(source, mask)) {
            result.add(visible.offset(half));
            result.add(visible.offset(-half).reverse());
        }
        // Walls are built per texel, not per rectangle, so a long straight edge becomes one wall
        // per texel.
        Grid grid = new Grid(source, mask);
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (!grid.visible(x, y)) continue;
                float u0 = grid.u(x);
                float u1 = grid.u(x + 1);
                float v0 = grid.v(y);
                float v1 = grid.v(y + 1);
                // All wall vertices take the texel-centre UV, so the side shows that texel's
                // colour.
                float ownerU = (u0 + u1) * 0.5F;
                float ownerV = (v0 + v1) * 0.5F;
                // Neighbours outside the grid count as hidden, so texels on the face border also
                // get walls. The two direction arguments point toward the hidden neighbour and set
                // the wall's outward normal.
                if (!grid.visible(x - 1, y)) {
                    result.add(grid.wall(u0, v0, u0, v1, -1, 0, half, ownerU, ownerV));
                }
                if (!grid.visible(x + 1, y)) {
                    result.add(grid.wall(u1, v1, u1, v0, 1, 0, half, ownerU, ownerV));
                }
                if (!grid.visible(x, y - 1)) {
                    result.add(grid.wall(u1, v0, u0, v0, 0, -1, half, ownerU, ownerV));
                }
                if (!grid.visible(x, y + 1)) {
                    result.add(grid.wall(u0, v1, u1, v1, 0, 1, half, ownerU, ownerV));
                }
            }
        }
        return List.copyOf(result);
    }

    /**
     * Links texel indices, UV coordinates and 3D positions for one face. startX and startY are the
     * first mask texel covered by the face's UV range, and width and height are how many texels
     * are covered.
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
            // Cross product of the UV edges a to b and a to d; near zero means those edges are
            // parallel in UV and `point` has no solution.
            determinant = (face.b.u - face.a.u) * (face.d.v - face.a.v)
                    - (face.d.u - face.a.u) * (face.b.v - face.a.v);
            // Example: a mask 16 wide with u from 0.25 to 0.5 gives startX = floor(4.00001) = 4
            // and an end of ceil(7.99999) = 8, so width is 4. EPSILON keeps texels 3 and 8 out.
            startX = Math.max(0, (int) Math.floor(minU * mask.width() + EPSILON));
            startY = Math.max(0, (int) Math.floor(minV * mask.height() + EPSILON));
            // A face collapsed in UV or in 3D area gets a 0 by 0 grid, so `clip` and `extrude`
            // produce nothing from it.
            boolean valid = Math.abs(determinant) > 1.0E-10F
                    && areaSquared(face) > 1.0E-10F;
            width = valid ? Math.max(0, Math.min(mask.width(),
                    (int) Math.ceil(maxU * mask.width() - EPSILON)) - startX) : 0;
            height = valid ? Math.max(0, Math.min(mask.height(),
                    (int) Math.ceil(maxV * mask.height() - EPSILON)) - startY) : 0;
        }

        boolean visible(int x, int y) {
            return x >= 0 && y >= 0 && x < width && y < height
                    && mask.visible(startX + x, startY + y);
        }

        float u(int x) {
            // Texel edges are clamped to the face's UV range, so border rectangles stop at the
            // face edge. Example: minU 0.26 on a 16-wide mask clamps u(0) from 0.25 up to 0.26.
            return Math.max(minU, Math.min(maxU, (startX + x) / (float) mask.width()));
        }

        float v(int y) {
            return Math.max(minV, Math.min(maxV, (startY + y) / (float) mask.height()));
        }

        Vertex point(float u, float v) {
            // Solves uv = a.uv + alpha(b.uv − a.uv) + beta(d.uv − a.uv) by Cramer's rule, then
            // applies the same alpha and beta to the positions of a, b and d. Corner c is not
            // used.
            float alpha = ((u - face.a.u) * (face.d.v - face.a.v)
                    - (v - face.a.v) * (face.d.u - face.a.u)) / determinant;
            float beta = ((face.b.u - face.a.u) * (v - face.a.v)
                    - (face.b.v - face.a.v) * (u - face.a.u)) / determinant;
            return new Vertex(
                    face.a.x + alpha * (face.b.x - face.a.x)
                            + beta * (face.d.x - face.a.x),
                    face.a.y + alpha * (face.b.y - face.a.y)
                            + beta * (face.d.y - face.a.y),
                    face.a.z + alpha * (face.b.z - face.a.z)
                            + beta * (face.d.z - face.a.z),
                    u,
                    v);
        }

        Vertex corner(Vertex source, float u0, float v0, float u1, float v1) {
            // Each source corner takes the rectangle corner on the same side of the UV midpoint,
            // so the new face keeps the source's corner order. Example: a corner with the smallest
            // u and v maps to (u0, v0).
            float u = source.u < (minU + maxU) * 0.5F ? u0 : u1;
            float v = source.v < (minV + maxV) * 0.5F ? v0 : v1;
            return point(u, v);
        }

        Face rectangle(int left, int top, int right, int bottom) {
            float u0 = u(left);
            float v0 = v(top);
            float u1 = u(right);
            float v1 = v(bottom);
            return new Face(
                    corner(face.a, u0, v0, u1, v1),
                    corner(face.b, u0, v0, u1, v1),
                    corner(face.c, u0, v0, u1, v1),
                    corner(face.d, u0, v0, u1, v1),
                    face.nx, face.ny, face.nz);
        }

        Face wall(float u0, float v0, float u1, float v1, float ownerDu, float ownerDv,
                float offset, float ownerU, float ownerV) {
            Vertex outerA = point(u0, v0);
            Vertex outerB = point(u1, v1);
            // One UV unit outward gives the wall's outward normal direction.
            Vertex outside = point(u0 + ownerDu, v0 + ownerDv);
            float dx = outside.x - outerA.x;
            float dy = outside.y - outerA.y;
            float dz = outside.z - outerA.z;
            float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            dx /= length;
            dy /= length;
            dz /= length;

            // The wall's two long edges sit at plus and minus offset along the face normal, level
            // with the front and back layers from `extrude`.
            Vertex a0 = wallVertex(outerA, offset, ownerU, ownerV);
            Vertex b0 = wallVertex(outerB, offset, ownerU, ownerV);
            Vertex b1 = wallVertex(outerB, -offset, ownerU, ownerV);
            Vertex a1 = wallVertex(outerA, -offset, ownerU, ownerV);
            float ux = b0.x - a0.x;
            float uy = b0.y - a0.y;
            float uz = b0.z - a0.z;
            float vx = b1.x - a0.x;
            float vy = b1.y - a0.y;
            float vz = b1.z - a0.z;
            float cx = uy * vz - uz * vy;
            float cy = uz * vx - ux * vz;
            float cz = ux * vy - uy * vx;
            // When the cross product of the wall's edges points against the outward direction, the
            // corners are listed in reverse so the winding agrees with the stored normal.
            if (cx * dx + cy * dy + cz * dz >= 0.0F) {
                return new Face(a0, b0, b1, a1, dx, dy, dz);
            }
            return new Face(a1, b1, b0, a0, dx, dy, dz);
        }

        Vertex wallVertex(Vertex outerEdge, float offset, float ownerU, float ownerV) {
            return new Vertex(outerEdge.x + face.nx * offset,
                    outerEdge.y + face.ny * offset,
                    outerEdge.z + face.nz * offset,
                    ownerU,
                    ownerV);
        }
    }

    /**
     * Squared length of the cross product of edges a to b and a to d, which is the squared area of
     * the parallelogram they span; comparing it squared avoids a square root.
     */
    private static float areaSquared(Face face) {
        float ax = face.b.x - face.a.x;
        float ay = face.b.y - face.a.y;
        float az = face.b.z - face.a.z;
        float bx = face.d.x - face.a.x;
        float by = face.d.y - face.a.y;
        float bz = face.d.z - face.a.z;
        float cx = ay * bz - az * by;
        float cy = az * bx - ax * bz;
        float cz = ax * by - ay * bx;
        return cx * cx + cy * cy + cz * cz;
    }
}
