/*
 * The material counts one tier needs. Active balance data overrides the built-in five-tier table.
 */
package net.ixvara.original.assembly;

import net.ixvara.original.data.MechaBalance;

public record MaterialRequirement(int ironBlocks, int redstone, int scales, int flesh, int blood) {

	private static final MaterialRequirement[] BY_TIER = {
			new MaterialRequirement(4, 16, 8, 4, 2),
			new MaterialRequirement(8, 24, 16, 8, 3),
			new MaterialRequirement(16, 32, 24, 14, 5),
			new MaterialRequirement(24, 48, 32, 18, 7),
			new MaterialRequirement(32, 64, 48, 24, 9),
	};

	public static MaterialRequirement forTier(int tier) {
		// The tier is clamped to 1–5, so tier 0 uses the first row. A balance entry that is not
		// null wins; otherwise the built-in row is used.
		int index = Math.max(1, Math.min(5, tier)) - 1;
		MechaBalance balance = MechaBalance.active();
		if (balance != null) {
			MaterialRequirement live = balance.requirement(index + 1);
			if (live != null) {
				return live;
			}
		}
		return BY_TIER[index];
	}

	/**
	 * Maps dragon age to a tier in steps of 25: 24 gives 1, 75 gives 4, and 100 or more gives 5.
	 */
	public static int stageOf(int dragonAge) {
		if (dragonAge >= 100) {
			return 5;
		}
		if (dragonAge >= 75) {
			return 4;
		}
		if (dragonAge >= 50) {
			return 3;
		}
		if (dragonAge >= 25) {
			return 2;
		}
		return 1;
	}
}
