package net.ixvara.entity;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.ixvara.IxvaRa;
import net.minecraft.resources.ResourceLocation;

/**
 * Decides whether a dead mecha dragon has decayed far enough to be stripped to its frame,
 * and picks the matching loot table.
 */
public final class MechaCorpse {
    private MechaCorpse() {}

    /** True once a dead dragon has reached the stripped stage ({@code deathStage >= max(1, ageInDays / 5 / 2)}). */
    public static boolean isStripped(DragonBaseEntity dragon) {
        return isStripped(dragon.isModelDead(), dragon.getDeathStage(), dragon.getAgeInDays());
    }

    /** Same check on raw values. */
    public static boolean isStripped(boolean modelDead, int deathStage, int ageInDays) {
        // A living dragon, or one whose model is not yet dead, is never stripped whatever its
        // death stage.
        if (!modelDead) {
            return false;
        }
        // Two integer divisions by 5 then 2 equal ageInDays / 10 rounded down; age 25 gives 2, age
        // 9 gives 0, raised to the floor of 1.
        return deathStage >= Math.max(1, ageInDays / 5 / 2);
    }

    /** Loot table for a given element: the corpse table before the stripped stage, the frame table after. */
    public static ResourceLocation lootTable(DragonBaseEntity dragon, String dragonType) {
        // Example: a stripped "ice" dragon yields entities/dragon/mecha_ice_frame under this mod's
        // namespace.
        return IxvaRa.id("entities/dragon/mecha_" + dragonType
                + (isStripped(dragon) ? "_frame" : "_corpse"));
    }
}
