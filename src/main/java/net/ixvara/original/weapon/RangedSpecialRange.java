/*
 * Gives a ranged special's reach in blocks by linear interpolation between a stage-1 and a stage-5
 * value. These come from the active balance's ice range, or are 24 and 64 when no balance is
 * active.
 */
package net.ixvara.original.weapon;

import net.ixvara.original.data.MechaBalance;

/**
 * Range in blocks for ranged mechanical dragon specials, interpolated by
 * stage 1 to 5.
 */
public final class RangedSpecialRange {
    public static final float TIER1 = 24.0F;
    public static final float TIER5 = 64.0F;

    private RangedSpecialRange() {}

    public static float blocks(int stage) {
        int s = Math.max(1, Math.min(5, stage));
        var balance = MechaBalance.active();
        var specials = balance == null ? null : balance.specials();
        float t1 = specials == null ? TIER1 : specials.iceRangeMin();
        float t5 = specials == null ? TIER5 : specials.iceRangeMax();
        // The stage is clamped to 1..5 first. With the fallbacks, stage 3 gives 24 + 40 * 2 / 4 =
        // 44 blocks, and stage 9 gives 64.
        return t1 + (t5 - t1) * (s - 1) / 4.0F;
    }
}
