/*
 * Holds the activation timeline in ticks and turns a tick count into what should show at that
 * moment. Eight segments light every 12 ticks from tick 20, so the last one starts at tick 104.
 * The visor lights at 124, the roar is at 138 and activation is complete at 170.
 */
package net.ixvara.original.assembly;

public final class Activation {

	public static final int HUM = 10;

	public static final int FIRST_SEGMENT = 20;

	public static final int TICKS_PER_SEGMENT = 12;

	public static final int SEGMENT_COUNT = 8;

	public static final int VISOR = 124;

	public static final int ROAR = VISOR + 14;

	public static final int COMPLETE = ROAR + 32;

	private Activation() {
	}

	/**
	 * Returns -1 before tick 20; otherwise the segment index, clamped to 7. For example, tick 31
	 * gives 0, tick 32 gives 1, and tick 200 still gives 7.
	 */
	public static int litSegment(int activationTick) {
		if (activationTick < FIRST_SEGMENT) {
			return -1;
		}
		int segment = (activationTick - FIRST_SEGMENT) / TICKS_PER_SEGMENT;
		return Math.min(segment, SEGMENT_COUNT - 1);
	}

	/**
	 * True only on the first tick of each segment: ticks 20, 32, and so on up to 104. Tick 116
	 * fails the count check.
	 */
	public static boolean isSegmentTick(int activationTick) {
		if (activationTick < FIRST_SEGMENT) {
			return false;
		}
		int offset = activationTick - FIRST_SEGMENT;
		return offset % TICKS_PER_SEGMENT == 0 && offset / TICKS_PER_SEGMENT < SEGMENT_COUNT;
	}

	public static boolean isVisorLit(int activationTick) {
		return activationTick >= VISOR;
	}

	public static boolean isComplete(int activationTick) {
		return activationTick >= COMPLETE;
	}
}
