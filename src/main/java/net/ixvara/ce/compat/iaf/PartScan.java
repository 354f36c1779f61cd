package net.ixvara.ce.compat.iaf;

/** Sizes the area searched for the parts of a dragon. */
public final class PartScan {
    /** Reach of the model per unit of model scale. */
    private static final double TAIL_REACH = 2.8;
    private static final double SLACK = 1.25;

    private PartScan() {}

    /** The range a dragon part scan should look across for a dragon this size. */
    public static double radius(float modelScale, double bodyWidth) {
        // Body width is the floor for small or wide dragons. For example, at model scale 2.0 the
        // reach is 2.0 × 2.8 × 1.25 = 7.0, so a body width of 5 gives 7.0 and a width of 9 gives
        // 9.
        return Math.max(bodyWidth, modelScale * TAIL_REACH * SLACK);
    }
}
