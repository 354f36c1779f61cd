/*
 * Turns a model scale into the size of a blast: ring radius, particle counts, smoke, and camera
 * shake. Growth maps a scale of 0.4 to 10 onto 0 to 1; the counts and shake grow with it, while
 * the ring radius grows directly with the scale.
 */
package net.ixvara.original.assembly;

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

	private static final float SMALLEST = 0.4F;

	private static final float LARGEST = 10.0F;

	private static final float MAX_SHAKE_DEGREES = 10.0F;

	private static final double MIN_SHAKE_RANGE = 48.0D;

	public static BlastScale forModelScale(float modelScale) {
		// At scale 1, growth is 0.6/9.6 = 0.0625. That gives a ring radius of 2.9, 54 ring points,
		// 12 cores, 187 smoke and 3.0 degrees of shake over 22 ticks.
		float growth = clamp((modelScale - SMALLEST) / (LARGEST - SMALLEST));
		double ringRadius = 1.5D + 1.4D * modelScale;
		int ringPoints = (int) (48 + growth * 96);
		int blastCores = (int) (10 + growth * 38);
		double blastSpread = ringRadius * 0.75D;
		int smoke = (int) (160 + growth * 440);
		float shakeDegrees = Math.min(2.5F + growth * 8.0F, MAX_SHAKE_DEGREES);
		int shakeTicks = (int) (20 + growth * 34);
		// Shake range never drops below 48. At scale 10 it is 15.5 × 6 = 93.
		double shakeRange = Math.max(MIN_SHAKE_RANGE, ringRadius * 6.0D);
		return new BlastScale(growth, ringRadius, ringPoints, blastCores, blastSpread, smoke, shakeDegrees, shakeTicks, shakeRange);
	}

	/**
	 * Uses the scale passed in, not any stored field; at scale 1 it gives 1.15.
	 */
	public double ringSpeed(float modelScale) {
		return 0.9D + 0.25D * modelScale;
	}

	private static float clamp(float value) {
		return Math.max(0.0F, Math.min(1.0F, value));
	}
}
