package net.ixvara.ce.assembly;

/**
 * Pure timing math for the activation sequence, so the
 * segment/visor/complete schedule can be computed without a client.
 *
 * <p>Timeline (ticks since activation began):
 * <pre>
 *           0          10      20                      124      138      170
 *           |----hum-----|------|== 8 segments, 12t ==|--visor--|--roar--|
 *                                                                      done
 * </pre>
 */
public final class Activation {
    /** The hum before the first segment lights. */
    public static final int HUM = 10;

    // One segment every 0.6 s.
    public static final int FIRST_SEGMENT = HUM + 10;
    /**
     * With FIRST_SEGMENT 20, segments light at ticks 20, 32, ..., 104, and the visor at 20 + 8*12
     * + 8 = 124.
     */
    public static final int TICKS_PER_SEGMENT = 12;
    public static final int SEGMENT_COUNT = 8;

    // The visor lights shortly after the last segment; the roar and the
    // end of the sequence follow at fixed offsets from it.
    public static final int VISOR = FIRST_SEGMENT + SEGMENT_COUNT * TICKS_PER_SEGMENT + 8;
    /**
     * With VISOR at 124, the roar is at 138 and completion at 170.
     */
    public static final int ROAR = VISOR + 14;
    public static final int COMPLETE = VISOR + 46;

    private Activation() {}

    /** The segment lit at {@code ticks}; {@code -1} before the first
     *  segment, and the last segment once all are lit. */
    public static int litSegment(int ticks) {
        if (ticks < FIRST_SEGMENT) return -1;
        // For example, tick 45 gives (45-20)/12 = 2; from tick 104 onward the result stays at 7.
        int lit = (ticks - FIRST_SEGMENT) / TICKS_PER_SEGMENT;
        return Math.min(lit, SEGMENT_COUNT - 1);
    }

    /** True for exactly the one tick on which each segment lights. */
    public static boolean isSegmentTick(int ticks) {
        if (ticks < FIRST_SEGMENT) return false;
        int offset = ticks - FIRST_SEGMENT;
        // The count bound stops matches past the last segment; tick 116 has offset 96 = 8*12 and
        // is rejected.
        return offset % TICKS_PER_SEGMENT == 0 && offset / TICKS_PER_SEGMENT < SEGMENT_COUNT;
    }

    /** Whether the visor is lit.  Latching: once lit it stays lit. */
    public static boolean isVisorLit(int ticks) {
        return ticks >= VISOR;
    }

    public static boolean isComplete(int ticks) {
        return ticks >= COMPLETE;
    }
}
