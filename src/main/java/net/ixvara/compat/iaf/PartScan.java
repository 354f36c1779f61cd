package net.ixvara.compat.iaf;

/**
 * How far the scan for dragon parts reaches out around the core.
 */
public final class PartScan {

    /** Tail reach per unit of model scale. */
    private static final double TAIL_REACH = 2.8;

    /** Extra margin on top of the tail reach. */
    private static final double SLACK = 1.25;

    private PartScan() {
    }

    /**
     * @param modelScale the scale the dragon renders at
     * @param bodyWidth the body width, used when it exceeds the scaled tail reach
     */
    public static double radius(float modelScale, double bodyWidth) {
        // With scale 2.0 the reach is 2.0 * 2.8 * 1.25 = 7.0, so a body width of 5.0 leaves the
        // radius at 7.0 and only a wider body raises it.
        return Math.max(bodyWidth, modelScale * TAIL_REACH * SLACK);
    }
}
