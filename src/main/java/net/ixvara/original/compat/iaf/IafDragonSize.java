package net.ixvara.original.compat.iaf;

/** Ice and Fire dragon growth: model scale 3.0, stage target sizes 3/7/
 * 12.5/20/30, 25 growth days per stage, frozen after day 125. */
public final class IafDragonSize {
	/** Start and end sizes for stages 1..5. */
	private static final float[][] GROWTH = {{1.0F, 3.0F}, {3.0F, 7.0F}, {7.0F, 12.5F}, {12.5F, 20.0F}, {20.0F, 30.0F}};

	private IafDragonSize() {
	}

	/** Rendered body size at this stage and age. */
	public static float renderSize(int stage, int ageInDays) {
		// Stage is clamped to 1..5, so out-of-range stages use the nearest row.
		float[] sizes = GROWTH[Math.max(1, Math.min(5, stage)) - 1];
		float step = (sizes[1] - sizes[0]) / 25.0F;
		// After day 125 the size is the stage's end size.
		if (ageInDays > 125) {
			return sizes[0] + step * 25.0F;
		}
		// Stages after the first count days from their own start. Example: stage 3 at day 60 gives
		// 7 + 0.22*10 = 9.2. Ages outside the stage window extrapolate past its ends.
		int ageFactor = stage > 1 ? ageInDays - 25 * (stage - 1) : ageInDays;
		return sizes[0] + step * ageFactor;
	}

	/** Model scale for this stage and age. */
	public static float modelScale(int stage, int ageInDays) {
		// Example: render size 30 gives scale 10.
		return renderSize(stage, ageInDays) / 3.0F;
	}
}
