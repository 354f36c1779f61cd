package net.ixvara.original.compat.iaf;

/**
 * Part-scan radius: the area searched for parts, scaled with the mecha's current scale.
 */
public final class PartScan {

    private PartScan() {
    }

    private static final double TAIL_REACH = 2.8;
    private static final double SLACK = 1.25;

    /**
     * @param currentScale the mecha's current uniform scale
     * @param modelLength  lower bound for the radius
     * @return the larger of {@code modelLength} and the scaled tail reach with slack
     */
    public static double radius(float currentScale, double modelLength) {
        // The radius never drops below modelLength. For example, scale 2 gives 2 × 2.8 × 1.25 =
        // 7.0.
        return Math.max(modelLength, currentScale * TAIL_REACH * SLACK);
    }
}
