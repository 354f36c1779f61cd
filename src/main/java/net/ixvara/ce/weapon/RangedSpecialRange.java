/*
 * Maps a stage to a range in blocks by equal linear steps between a minimum and a maximum, taken
 * from the balance or from the TIER constants.
 */
package net.ixvara.ce.weapon;

import net.ixvara.ce.data.MechaBalance;

/**
 * Stage-scaled range for ranged specials.
 */
public final class RangedSpecialRange {

    public static final float TIER1 = 24.0F;
    public static final float TIER5 = 64.0F;

    private RangedSpecialRange() {
    }

    public static float blocks(int stage) {
        // Clamped to 1..5; with the defaults, stage 3 gives 24 + 40 * 2 / 4 = 44.
        int s = Math.max(1, Math.min(5, stage));
        MechaBalance balance = MechaBalance.active();
        MechaBalance.Specials specials = balance == null ? null : balance.specials();
        float minimum = specials == null ? TIER1 : specials.iceRangeMin();
        float maximum = specials == null ? TIER5 : specials.iceRangeMax();
        return minimum + (maximum - minimum) * (s - 1) / 4.0F;
    }
}
