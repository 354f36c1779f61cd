/*
 * Decides from death state and age whether a dead mechanical dragon is stripped to its frame, and
 * names the loot table that matches.
 */
package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import net.ixvara.ce.IxvaRa;
import net.minecraft.resources.ResourceLocation;

public final class MechaCorpse {

    private MechaCorpse() {}

    public static boolean isStripped(EntityDragonBase dragon) {
        return isStripped(dragon.isModelDead(), dragon.getDeathStage(), dragon.getAgeInDays());
    }

    public static boolean isStripped(boolean modelDead, int deathStage, int ageInDays) {
        if (!modelDead) return false;
        // Older dragons strip later: age 50 gives 50/5/2 = 5, so stage 5. Any age under 20 rounds
        // to 0 or 1 and is raised to stage 1.
        int strippedAt = Math.max(1, (ageInDays / 5) / 2);
        return deathStage >= strippedAt;
    }

    public static ResourceLocation lootTable(EntityDragonBase dragon, String dragonType) {
        // Builds a table id such as entities/dragon/mecha_ice_frame or
        // entities/dragon/mecha_ice_corpse.
        return IxvaRa.id("entities/dragon/mecha_" + dragonType + (isStripped(dragon) ? "_frame" : "_corpse"));
    }
}
