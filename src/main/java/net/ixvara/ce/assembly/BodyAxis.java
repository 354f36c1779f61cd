package net.ixvara.ce.assembly;

/**
 * Positions along the body's working axis, in blocks, scaled by the
 * dragon's model scale.
 */
public final class BodyAxis {
    public static final int BODY_BAND = 3;

    // Axis offsets of the tail end and the head end at unit scale.
    private static final double TAIL = 2.8;
    private static final double HEAD = -2.2;
    // Per-segment axis offsets at unit scale, tail first.
    private static final double[] TRAVEL = {2.8, 1.9, 1.0, 0.0, -0.55, -1.1, -1.6};

    private BodyAxis() {}

    /** Axis offset for {@code position}, 0 (tail) to 1 (head). */
    public static double alongFacing(float position, float visualScale) {
        // Interpolates linearly from 2.8 at the tail to -2.2 at the head; position 0.5 gives 0.3
        // before scaling.
        return (TAIL - (TAIL - HEAD) * position) * visualScale;
    }

    public static double head(float visualScale) {
        return alongFacing(1.0F, visualScale);
    }

    public static double core(float visualScale) {
        // The core is always the axis origin, whatever the scale.
        return 0.0;
    }

    /** Axis offset of segment {@code segment}; the last segment, and any
     *  segment when there is only one, sits at the core. */
    public static double segment(int segment, int segmentCount, float visualScale) {
        if (segmentCount <= 1 || segment >= segmentCount - 1) {
            return core(visualScale);
        }
        // Segments past the table reuse its last entry, -1.6; negative indexes use the first
        // entry.
        int index = Math.max(0, Math.min(segment, TRAVEL.length - 1));
        return TRAVEL[index] * visualScale;
    }
}
