package net.ixvara.ce.assembly;

/**
 * The size-scaled particle burst shown during the assembly's activation sequence. Every value grows with
 * the dragon's model scale (clamped to at least 0.4), so a bigger dragon wakes with a wider, denser burst.
 * Pure math, no Minecraft types.
 *
 * <p>{@link #travelSparks}, {@link #travelAlong} and {@link #travelAcross} size the burst at each body
 * segment; {@link #bodyAcross} is the wider across-spread used for segment 3. {@link #coreSparks},
 * {@link #coreSpread}, {@link #spherePoints} and {@link #sphereSpeed} size the final core eruption.
 */
public record WakeBurst(
        int travelSparks,
        double travelAlong,
        double travelAcross,
        double bodyAcross,
        int coreSparks,
        double coreSpread,
        int spherePoints,
        double sphereSpeed
) {
    /**
     * Values below 0.4 are raised to 0.4 so the smallest dragon still gets a visible burst. At
     * scale 1.0, travelSparks = 32, coreSparks = 62 and bodyAcross = 1.55.
     */
    public static WakeBurst forModelScale(float modelScale) {
        float s = Math.max(0.4F, modelScale);
        // Per-segment burst along the body axis.
        int travelSparks = (int) (18.0F + s * 14.0F);
        double travelAlong = 0.2 + s * 0.2;
        double travelAcross = 0.22 + s * 0.16;

        // Core eruption at the end of the sequence.
        int coreSparks = (int) (40.0F + s * 22.0F);
        double coreSpread = 0.7 + s * 0.65;
        // This uses the same formula as coreSparks, so the two counts stay equal at every scale.
        int spherePoints = (int) (40.0F + s * 22.0F);
        double sphereSpeed = 0.22 + s * 0.14;

        // This grows faster than travelAcross (0.85 vs 0.16 per unit of scale), so segment 3
        // spreads much wider than the other segments.
        double bodyAcross = 0.7 + s * 0.85;
        return new WakeBurst(travelSparks, travelAlong, travelAcross, bodyAcross,
                coreSparks, coreSpread, spherePoints, sphereSpeed);
    }

    /** Particle spread, in blocks, along the body axis for a segment's burst. */
    public double along(int segment) {
        // Every segment gets the same along-axis spread; the segment number is ignored.
        return travelAlong;
    }

    /** Particle spread, in blocks, across the body axis; segment 3 uses the wider body spread. */
    public double across(int segment) {
        return segment == BodyAxis.BODY_BAND ? bodyAcross : travelAcross;
    }

    /** Upward particle spread: a little over half the across spread. */
    public double up(int segment) {
        return across(segment) * 0.55;
    }
}
