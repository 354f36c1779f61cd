/*
 * Turns a four-cornered textured face into geometry that follows the texture's transparency. clip
 * lays a texel grid over the face's UV bounding box, greedily merges visible texels into
 * rectangles and maps each rectangle back onto the face. extrude puts a clipped layer half a
 * thickness to each side of the face and adds a wall on every visible texel edge that borders an
 * invisible texel or the grid edge. belowHeight separately cuts a face against a height limit and
 * returns either one quad or a fan of triangles. The outputs are immutable lists of Face records,
 * and a triangle repeats its third vertex as the fourth.
 */
package net.ixvara.original.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * Slices and solidifies a face according to the source texture's alpha channel.
 */
public final class AlphaMesh {
    /**
     * Slack for the floor and ceil of texel coordinates, so that a UV bound a rounding error away
     * from a texel boundary, such as 3.99999 or 8.00001 texels, snaps to that boundary instead of
     * adding a sliver cell.
     */
    private static final float EPSILON = 0.00001F;

    private AlphaMesh() {
    }

    /**
     * Returns the parts of a convex face whose vertical coordinate is at or below a limit.
     */
    public static List<Face> belowHeight(Face source, float maximumY) {
        return belowHeight(source, maximumY, Vertex::y);
    }

    /**
     * Cuts the polygon against the half-space where height is at or below the limit, walking each
     * edge from the previous vertex to the current one. The first edge is the one that closes the
     * loop from the last vertex back to the first. The height function picks the value that is
     * compared, and the public overload uses y.
     */
    static List<Face> belowHeight(
            Face source, float maximumHeight, ToDoubleFunction<Vertex> height) {
        final List<Vertex> input = source.vertices();
        // A convex quad cut by one limit keeps at most five vertices, which sets the initial
        // capacity.
        final List<Vertex> output = new ArrayList<>(5);
        Vertex previous = input.get(input.size() - 1);
        double previousY = height.applyAsDouble(previous);

        for (Vertex current : input) {
            final double currentY = height.applyAsDouble(current);
            // An edge that crosses the limit gets a new vertex where it meets the limit. The two
            // heights lie on different sides, so they differ and the division is never by zero.
            // Example: previous height 0, current height 2 and limit 1 give fraction 0.5, the
            // midpoint in both position and UV.
            if ((previousY <= maximumHeight) != (currentY <= maximumHeight)) {
                final float fraction = (float) ((maximumHeight - previousY) / (currentY - previousY));
                appendDistinct(output, new Vertex(
                        previous.x + fraction * (current.x - previous.x),
                        previous.y + fraction * (current.y - previous.y),
                        previous.z + fraction * (current.z - previous.z),
                        previous.u + fraction * (current.u - previous.u),
                        previous.v + fraction * (current.v - previous.v)));
            }
            // Kept vertices come after their crossing point, so the output follows the input
            // winding.
            if (currentY <= maximumHeight) {
                appendDistinct(output, current);
            }
            previous = current;
            previousY = currentY;
        }
        // The loop starts on the closing edge, so the last kept point can coincide with the first.
        // Dropping it avoids a zero-length closing edge.
        if (output.size() > 1 && samePosition(output.get(0), output.get(output.size() - 1))) {
            output.remove(output.size() - 1);
        }
        // Fewer than three distinct points, as with a face wholly above the limit, leave nothing.
        if (output.size() < 3) {
            return List.of();
        }
        if (output.size() == 4) {
            return List.of(new Face(output.get(0), output.get(1), output.get(2), output.get(3),
                    source.nx, source.ny, source.nz));
        }
        // Three or five points become a fan from the first point: 3 points give one triangle and 5
        // give three, each with its third vertex repeated as the fourth.
        final List<Face> triangles = new ArrayList<>();
        for (int index = 1; index < output.size() - 1; index++) {
            triangles.add(new Face(output.get(0), output.get(index), output.get(index + 1),
                    output.get(index + 1), source.nx, source.ny, source.nz));
        }
        return List.copyOf(triangles);
    }

    /**
     * Skips a vertex at the same position as the one just added. This happens when a vertex lies
     * exactly on the limit and its crossing point equals it.
     */
    private static void appendDistinct(List<Vertex> vertices, Vertex vertex) {
        if (vertices.isEmpty()
                || !samePosition(vertices.get(vertices.size() - 1), vertex)) {
            vertices.add(vertex);
        }
    }

    /**
     * Compares position only, ignoring UV, within one millionth on each axis.
     */
    private static boolean samePosition(Vertex first, Vertex second) {
        return Math.abs(first.x - second.x) < 0.000001F
                && Math.abs(first.y - second.y) < 0.000001F
                && Math.abs(first.z - second.z) < 0.000001F;
    }

    /**
     * Covers the visible texels with rectangles by a greedy scan over rows top to bottom and cells
     * left to right. Each unclaimed visible cell starts a rectangle, which grows right as far as
     * the row allows and then down while the next row's whole span is visible and unclaimed. Each
     * visible cell ends up in exactly one rectangle. Example: a fully visible 3 by 2 grid gives a
     * single face, and an invalid face, whose grid has no cells, gives an empty list.
     */
    public static List<Face> clip(Face source, AlphaMask mask) {
        final Grid grid = new Grid(source, mask);
        final List<Face> faces = new ArrayList<>();
        final boolean[] claimed = new boolean[grid.width * grid.height];

        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (!grid.visible(x, y) || claimed[y * grid.width + x]) {
                    continue;
                }
                int endX = x + 1;
                while (endX < grid.width && grid.visible(endX, y)
                        && !claimed[y * grid.width + endX]) {
                    endX++;
                }
                int endY = y + 1;
                while (endY < grid.height) {
                    boolean fullRow = true;
                    for (int candidate = x; candidate < endX; candidate++) {
                        if (!grid.visible(candidate, endY)
                                || claimed[endY * grid.width + candidate]) {
                            fullRow = false;
                            break;
                        }
                    }
                    if (!fullRow) {
                        break;
                    }
                    endY++;
                }
                // Claiming the whole block keeps later starts in these rows from reusing its
                // cells, so rectangles never overlap.
                for (int fillY = y; fillY < endY; fillY++) {
                    for (int fillX = x; fillX < endX; fillX++) {
                        claimed[fillY * grid.width + fillX] = true;
                    }
                }
                faces.add(grid.rectangle(x, y, endX, endY));
            }
        }
        return List.copyOf(faces);
    }

    /**
     * Builds a slab from a front and a back copy of each clipped rectangle, plus one wall per
     * visible-cell edge whose neighbour is invisible or outside the grid. A single visible texel
     * therefore yields six faces. NaN and infinite thickness are rejected along with zero and
     * negative values.
     */
    public static List<Face> extrude(Face source, AlphaMask mask, float thickness) {
        if (thickness <= 0.0F || !Float.isFinite(thickness)) {
            throw new IllegalArgumentException("Ice thickness must be positive");
        }
        final List<Face> output = new ArrayList<>();
        final float halfThickness = thickness / 2.0F;

        for (Face layer : clip(source, mask)) {
            output.add(layer.offset(halfThickness));
            // The back layer is reversed, so its winding and normal face away from the front
            // layer.
            output.add(layer.offset(-halfThickness).reverse());
        }

        // A second grid over the same face and mask walks every cell again, because walls are made
        // per texel edge and not per merged rectangle.
        final Grid grid = new Grid(source, mask);
        for (int y = 0; y < grid.height; y++) {
            for (int x = 0; x < grid.width; x++) {
                if (!grid.visible(x, y)) {
                    continue;
                }
                final float left = grid.u(x);
                final float right = grid.u(x + 1);
                final float top = grid.v(y);
                final float bottom = grid.v(y + 1);
                // All four wall corners take the cell's centre UV, so each wall shows the colour
                // of a single texel.
                final float sideU = (left + right) / 2.0F;
                final float sideV = (top + bottom) / 2.0F;

                // visible is false beyond the grid, so a cell on the border always gets a wall on
                // that side.
                if (!grid.visible(x - 1, y)) {
                    output.add(grid.wall(left, top, left, bottom, -1.0F, 0.0F, halfThickness, sideU, sideV));
                }
                if (!grid.visible(x + 1, y)) {
                    output.add(grid.wall(right, bottom, right, top, 1.0F, 0.0F, halfThickness, sideU, sideV));
                }
                if (!grid.visible(x, y - 1)) {
                    output.add(grid.wall(right, top, left, top, 0.0F, -1.0F, halfThickness, sideU, sideV));
                }
                if (!grid.visible(x, y + 1)) {
                    output.add(grid.wall(left, bottom, right, bottom, 0.0F, 1.0F, halfThickness, sideU, sideV));
                }
            }
        }
        return List.copyOf(output);
    }

    /**
     * Position x, y, z with texture coordinates u, v; offset moves the position and keeps the UV.
     */
    public record Vertex(float x, float y, float z, float u, float v) {
        Vertex offset(float dx, float dy, float dz) {
            return new Vertex(x + dx, y + dy, z + dz, u, v);
        }
    }

    /**
     * Corner order a, b, c, d is the winding. Grid treats the a-to-b and a-to-d edges as the
     * face's two axes.
     */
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

        /**
         * Moves every corner by distance times the stored normal; with a unit normal, the shift
         * equals distance.
         */
        Face offset(float distance) {
            return new Face(a.offset(nx * distance, ny * distance, nz * distance),
                    b.offset(nx * distance, ny * distance, nz * distance),
                    c.offset(nx * distance, ny * distance, nz * distance),
                    d.offset(nx * distance, ny * distance, nz * distance),
                    nx, ny, nz);
        }

        /**
         * Reverses the corner order and negates the normal, turning the face to look the other
         * way.
         */
        Face reverse() {
            return new Face(d, c, b, a, -nx, -ny, -nz);
        }
    }

    /**
     * Texel grid over the face's UV bounding box. Cell (0, 0) is mask texel (startX, startY), and
     * the cell indices passed to its methods are relative to that start.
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
        /**
         * Determinant of the UV edges a-to-b and a-to-d, used as the divisor in point. A near-zero
         * value makes the grid empty, so point is never reached through clip or extrude.
         */
        private final float determinant;

        Grid(Face face, AlphaMask mask) {
            this.face = face;
            this.mask = mask;
            minU = Math.min(Math.min(face.a.u, face.b.u), Math.min(face.c.u, face.d.u));
            maxU = Math.max(Math.max(face.a.u, face.b.u), Math.max(face.c.u, face.d.u));
            minV = Math.min(Math.min(face.a.v, face.b.v), Math.min(face.c.v, face.d.v));
            maxV = Math.max(Math.max(face.a.v, face.b.v), Math.max(face.c.v, face.d.v));
            determinant = (face.b.u - face.a.u) * (face.d.v - face.a.v)
                    - (face.d.u - face.a.u) * (face.b.v - face.a.v);
            // Example: minU 0.25 and maxU 0.5 on a mask 16 texels wide give startX 4 and a width
            // of 8 - 4 = 4 cells. The start is capped at 0 and the end at the mask width.
            startX = Math.max(0, (int) Math.floor(minU * mask.width() + EPSILON));
            startY = Math.max(0, (int) Math.floor(minV * mask.height() + EPSILON));
            // A face whose UVs collapse, or whose area in space is near zero, gets a zero-sized
            // grid and so produces no faces.
            boolean valid = Math.abs(determinant) > 0.0000000001F
                    && areaSquared(face) > 0.0000000001F;
            width = valid
                    ? Math.max(0, Math.min(mask.width(), (int) Math.ceil(maxU * mask.width() - EPSILON)) - startX)
                    : 0;
            height = valid
                    ? Math.max(0, Math.min(mask.height(), (int) Math.ceil(maxV * mask.height() - EPSILON)) - startY)
                    : 0;
        }

        /**
         * Cells out of range count as invisible. This gives border cells their walls and stops
         * rectangles from growing past the grid; cells in range ask the mask about their absolute
         * texel.
         */
        boolean visible(int x, int y) {
            return x >= 0 && y >= 0 && x < width && y < height && mask.visible(startX + x, startY + y);
        }

        /**
         * Left edge of cell x in UV, clamped to the face's UV range so that the outer cells are
         * trimmed to the face rather than reaching full texels.
         */
        float u(int x) {
            return Math.max(minU, Math.min(maxU, (startX + x) / (float) mask.width()));
        }

        float v(int y) {
            return Math.max(minV, Math.min(maxV, (startY + y) / (float) mask.height()));
        }

        /**
         * Solves u, v = a + s(b - a) + t(d - a) in UV by Cramer's rule, then applies the same s
         * and t to the positions, so corner c takes no part. Example: with a at UV (0, 0), b at
         * (1, 0) and d at (0, 1), s equals u and t equals v.
         */
        Vertex point(float u, float v) {
            final float s = ((u - face.a.u) * (face.d.v - face.a.v)
                    - (v - face.a.v) * (face.d.u - face.a.u)) / determinant;
            final float t = ((face.b.u - face.a.u) * (v - face.a.v)
                    - (face.b.v - face.a.v) * (u - face.a.u)) / determinant;
            return new Vertex(
                    face.a.x + s * (face.b.x - face.a.x) + t * (face.d.x - face.a.x),
                    face.a.y + s * (face.b.y - face.a.y) + t * (face.d.y - face.a.y),
                    face.a.z + s * (face.b.z - face.a.z) + t * (face.d.z - face.a.z),
                    u,
                    v);
        }

        /**
         * Gives each source corner the rectangle corner on the same side of the UV box centre, so
         * the new face keeps the source's corner order, winding and texture orientation.
         */
        Vertex corner(Vertex vertex, float left, float top, float right, float bottom) {
            final float u = vertex.u < (minU + maxU) / 2.0F ? left : right;
            final float v = vertex.v < (minV + maxV) / 2.0F ? top : bottom;
            return point(u, v);
        }

        /**
         * Cell arguments are relative to the grid with exclusive ends, and they hide the fields of
         * the same name.
         */
        Face rectangle(int startX, int startY, int endX, int endY) {
            final float left = u(startX);
            final float top = v(startY);
            final float right = u(endX);
            final float bottom = v(endY);
            return new Face(
                    corner(face.a, left, top, right, bottom),
                    corner(face.b, left, top, right, bottom),
                    corner(face.c, left, top, right, bottom),
                    corner(face.d, left, top, right, bottom),
                    face.nx, face.ny, face.nz);
        }

        Face wall(
                float firstU,
                float firstV,
                float secondU,
                float secondV,
                float outsideDu,
                float outsideDv,
                float halfThickness,
                float wallU,
                float wallV
        ) {
            // The outward direction comes from mapping a point one UV unit beyond the edge's first
            // end, in the outside direction, and normalising its offset from that end.
            final Vertex edgeA = point(firstU, firstV);
            final Vertex edgeB = point(secondU, secondV);
            final Vertex outside = point(firstU + outsideDu, firstV + outsideDv);
            float outwardX = outside.x - edgeA.x;
            float outwardY = outside.y - edgeA.y;
            float outwardZ = outside.z - edgeA.z;
            final float length = (float) Math.sqrt(
                    outwardX * outwardX + outwardY * outwardY + outwardZ * outwardZ);
            outwardX /= length;
            outwardY /= length;
            outwardZ /= length;

            // Top and bottom copies of the edge sit half a thickness to each side along the face
            // normal, matching the two layers.
            final Vertex topFirst = wallVertex(edgeA, halfThickness, wallU, wallV);
            final Vertex topSecond = wallVertex(edgeB, halfThickness, wallU, wallV);
            final Vertex bottomSecond = wallVertex(edgeB, -halfThickness, wallU, wallV);
            final Vertex bottomFirst = wallVertex(edgeA, -halfThickness, wallU, wallV);
            // The cross product of the top edge with the diagonal to the second bottom corner
            // gives the normal of this winding. If it points against the outward direction, the
            // corners are emitted in reverse order so the wall faces outward.
            final float normalX = (topSecond.y - topFirst.y) * (bottomSecond.z - topFirst.z)
                    - (topSecond.z - topFirst.z) * (bottomSecond.y - topFirst.y);
            final float normalY = (topSecond.z - topFirst.z) * (bottomSecond.x - topFirst.x)
                    - (topSecond.x - topFirst.x) * (bottomSecond.z - topFirst.z);
            final float normalZ = (topSecond.x - topFirst.x) * (bottomSecond.y - topFirst.y)
                    - (topSecond.y - topFirst.y) * (bottomSecond.x - topFirst.x);
            if (normalX * outwardX + normalY * outwardY + normalZ * outwardZ >= 0.0F) {
                return new Face(topFirst, topSecond, bottomSecond, bottomFirst,
                        outwardX, outwardY, outwardZ);
            }
            return new Face(bottomFirst, bottomSecond, topSecond, topFirst,
                    outwardX, outwardY, outwardZ);
        }

        /**
         * Moves along the source face's normal, not the wall's, and replaces the UV with the given
         * one.
         */
        Vertex wallVertex(Vertex top, float distance, float u, float v) {
            return new Vertex(
                    top.x + face.nx * distance,
                    top.y + face.ny * distance,
                    top.z + face.nz * distance,
                    u,
                    v);
        }
    }

    /**
     * Squared length of the cross product of edges a-to-b and a-to-d, which is the squared area of
     * the parallelogram they span.
     */
    private static float areaSquared(Face face) {
        final float firstX = face.b.x - face.a.x;
        final float firstY = face.b.y - face.a.y;
        final float firstZ = face.b.z - face.a.z;
        final float secondX = face.d.x - face.a.x;
        final float secondY = face.d.y - face.a.y;
        final float secondZ = face.d.z - face.a.z;
        final float crossX = firstY * secondZ - firstZ * secondY;
        final float crossY = firstZ * secondX - firstX * secondZ;
        final float crossZ = firstX * secondY - firstY * secondX;
        return crossX * crossX + crossY * crossY + crossZ * crossZ;
    }
}
