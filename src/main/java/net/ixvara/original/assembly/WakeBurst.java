/*
 * Turns a model scale into the spark counts, spreads and sphere speed for a wake burst. It also
 * gives per-segment offsets, where the body band gets a wider spread.
 */
package net.ixvara.original.assembly;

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

	public static WakeBurst forModelScale(float modelScale) {
		// Scales below 0.4 are floored. At scale 1 this gives 32 travel sparks, 62 core sparks, 62
		// sphere points and a body spread of 1.55.
		float size = Math.max(0.4F, modelScale);

		int travelSparks = (int) (18 + size * 14);
		double travelAlong = 0.20D + size * 0.20D;
		double travelAcross = 0.22D + size * 0.16D;
		double bodyAcross = 0.70D + size * 0.85D;
		int coreSparks = (int) (40 + size * 22);
		double coreSpread = 0.7D + size * 0.65D;
		int spherePoints = (int) (40 + size * 22);
		double sphereSpeed = 0.22D + size * 0.14D;

		return new WakeBurst(travelSparks, travelAlong, travelAcross, bodyAcross, coreSparks, coreSpread, spherePoints, sphereSpeed);
	}

	/**
	 * The same for every segment; the index is ignored.
	 */
	public double along(int segment) {
		return travelAlong;
	}

	public double across(int segment) {
		return segment == BodyAxis.BODY_BAND ? bodyAcross : travelAcross;
	}

	/**
	 * Vertical spread is 55% of the across spread, so the body band at scale 1 gets 0.8525.
	 */
	public double up(int segment) {
		return across(segment) * 0.55D;
	}
}
