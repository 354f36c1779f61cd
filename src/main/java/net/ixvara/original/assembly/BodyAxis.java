/*
 * Gives positions along the body's facing axis, all scaled by the model scale. Zero is the core,
 * the tail is positive and the head is negative.
 */
package net.ixvara.original.assembly;

public final class BodyAxis {

	public static final int BODY_BAND = 3;

	private static final double TAIL = 2.8D;
	private static final double HEAD = -2.2D;

	private static final double[] TRAVEL = {2.8D, 1.9D, 1.0D, 0.0D, -0.55D, -1.1D, -1.6D};

	private BodyAxis() {
	}

	/**
	 * Moves in a straight line from 2.8 at t=0 to -2.2 at t=1. For example, t=0.5 at scale 1 gives
	 * 0.3.
	 */
	public static double alongFacing(float travelT, float modelScale) {
		return (TAIL + (HEAD - TAIL) * travelT) * modelScale;
	}

	public static double head(float modelScale) {
		return alongFacing(1.0F, modelScale);
	}

	public static double core(float modelScale) {
		return 0.0D;
	}

	/**
	 * The last segment, or a count of one or less, sits at the core. Other indexes are clamped
	 * into the table, so with 8 segments, index 2 gives 1.0 × scale and index 6 gives -1.6 ×
	 * scale.
	 */
	public static double segment(int index, int segmentCount, float modelScale) {
		if (segmentCount <= 1 || index >= segmentCount - 1) {
			return core(modelScale);
		}
		int meshIndex = Math.max(0, Math.min(index, TRAVEL.length - 1));
		return TRAVEL[meshIndex] * modelScale;
	}
}
