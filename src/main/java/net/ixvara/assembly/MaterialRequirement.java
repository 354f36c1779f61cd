/*
 * Holds the five material counts needed to build a dragon of tiers 1 to 5. The count for a tier
 * comes from the active MechaBalance when it supplies one for that tier, and from the built-in
 * table otherwise. stageOf maps a dragon age onto the same 1 to 5 scale.
 */
package net.ixvara.assembly;

import net.ixvara.data.MechaBalance;

/**
 * The materials required to build a dragon of a given tier.
 *
 * <p>Overridable through {@link net.ixvara.data.MechaBalance}.
 */
public record MaterialRequirement(
        int ironBlocks,
        int redstone,
        int scales,
        int flesh,
        int blood
) {
    /** Indexed by tier - 1. */
    private static final MaterialRequirement[] BY_TIER = {
            new MaterialRequirement(4, 16, 8, 4, 2),
            new MaterialRequirement(8, 24, 16, 8, 3),
            new MaterialRequirement(16, 32, 24, 14, 5),
            new MaterialRequirement(24, 48, 32, 18, 7),
            new MaterialRequirement(32, 64, 48, 24, 9)
    };

    /**
     * @param tier 1 – 5, clamped
     */
    public static MaterialRequirement forTier(int tier) {
        // Out-of-range tiers snap to the nearest end, so 0 reads as tier 1 and 9 reads as tier 5.
        int clamped = Math.max(1, Math.min(5, tier));
        var data = MechaBalance.active();
        // With no active balance, or with no entry for this tier, the built-in table decides.
        if (data != null) {
            var override = data.requirement(clamped);
            if (override != null) return override;
        }
        // Tier 3 reads index 2: 16 iron blocks, 32 redstone, 24 scales, 14 flesh and 5 blood.
        return BY_TIER[clamped - 1];
    }

    public static int stageOf(int dragonAge) {
        // Stages step every 25 age: 24 gives 1, 74 gives 3, and any age of 100 or more gives 5;
        // negative ages give 1.
        if (dragonAge >= 100) return 5;
        if (dragonAge >= 75) return 4;
        if (dragonAge >= 50) return 3;
        if (dragonAge >= 25) return 2;
        return 1;
    }
}
