package net.ixvara.ce.assembly;

/**
 * How large the activation blast is, at a given dragon size.
 *
 * <p>{@code growth} runs from 0 at model scale 0.4 to 1 at model scale
 * 10.0, and the blast scales up with it.
 *
 * <p>Pure math, so the ring, the particles and the shake all stay in
 * agreement.
 */
public record BlastScale(
        float growth,
        double ringRadius,
        int ringPoints,
        int blastCores,
        double blastSpread,
        int smoke,
        float shakeDegrees,
        int shakeTicks,
        double shakeRange
) {
    /** The two ends of the model scale range. */
    private static final float SMALLEST = 0.4F;
    private static final float LARGEST = 10.0F;
    private static final float MAX_SHAKE_DEGREES = 10F;
    private static final double MIN_SHAKE_RANGE = 48.0;

    /**
     * @param modelScale the dragon's current model scale (0.4–10.0)
     */
    public static BlastScale forModelScale(float modelScale) {
        // For example, a scale of 5.2 gives growth (5.2-0.4)/9.6 = 0.5; values outside 0.4–10
        // clamp to 0 or 1.
        float growth = clamp((modelScale - SMALLEST) / (LARGEST - SMALLEST));
        // The radius is not clamped; a scale of 10 gives 1.5 + 14 = 15.5, so a shake range of 93.
        double radius = 1.5 + modelScale * 1.4;
        return new BlastScale(
                growth,
                radius,
                (int) (48 + growth * 96),
                (int) (10 + growth * 38),
                radius * 0.75,
                (int) (160 + growth * 440),
                Math.min(2.5F + growth * 8.0F, MAX_SHAKE_DEGREES),
                (int) (20 + growth * 34),
                Math.max(MIN_SHAKE_RANGE, radius * 6.0)
        );
    }

    /** Ring expansion speed; larger dragons expand faster. */
    public double ringSpeed(float modelScale) {
        return 0.9 + modelScale * 0.25;
    }

    private static float clamp(float value) {
        return Math.max(0F, Math.min(1F, value));
    }
}
