/*
 * Computes the Cryo Armor pool, how one hit splits between dragon and armor, and which crack stage
 * a hit newly enters, and adds or removes the armor's two attribute modifiers on a dragon as a
 * pair. Both stage methods take the pool as an argument and compare remaining armor against it as
 * a ratio.
 */
package net.ixvara.original.weapon;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.entity.MechanicalStats;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Helpers for the Cryo Armor state: pool size, crack thresholds, damage split
 * and the two transient stat modifiers.
 */
public final class CryoArmor {
    public static final double SPEED_PENALTY = -0.2D;
    public static final double KNOCKBACK_BONUS = 0.25D;

    public static final ResourceLocation SPEED_ID = IxvaRa.id("cryo_armor_speed");
    public static final ResourceLocation KNOCKBACK_ID = IxvaRa.id("cryo_armor_knockback");

    private CryoArmor() {
    }

    /**
     * A fifth of max health, rounded up: 100 gives 20, and 101 gives 21 because 20.2 is ceiled.
     */
    public static float pool(float maxHealth) {
        return (float) Math.ceil(maxHealth * 0.2F);
    }

    public static Hit hit(float incoming, float armorHp) {
        // Half of every hit reaches the dragon however much armor is left, while the armor loses
        // the full amount: 30 against 20 armor sends 15 to the dragon, leaves 0 and sets broke.
        float toDragon = incoming * 0.5F;
        float armorHpLeft = Math.max(0.0F, armorHp - incoming);
        return new Hit(toDragon, armorHpLeft, armorHpLeft <= 0.0F);
    }

    public record Hit(float toDragon, float armorHpLeft, boolean broke) {
    }

    /** Stage 2 at or below 33% of the pool, stage 1 at or below 66%, otherwise 0. */
    public static int crackStage(float armorHp, float pool) {
        // An empty pool or depleted armor reports stage 0, so a breaking hit never counts as a
        // crack.
        if (pool <= 0.0F || armorHp <= 0.0F) {
            return 0;
        }
        float ratio = armorHp / pool;
        if (ratio <= 0.33F) return 2;
        if (ratio <= 0.66F) return 1;
        return 0;
    }

    public static int crossing(float before, float after, float pool) {
        // Returns the new stage only when a hit deepens the cracks, else 0: with pool 30, going
        // from 25 (ratio 0.83, stage 0) to 15 (ratio 0.5, stage 1) returns 1, while a hit that
        // empties the armor returns 0.
        if (after <= 0.0F) return 0;
        int from = crackStage(before, pool);
        int to = crackStage(after, pool);
        return to > from ? to : 0;
    }

    public static void set(EntityDragonBase dragon, boolean active) {
        setModifier(dragon, Attributes.f_22279_, SPEED_ID, SPEED_PENALTY,
            AttributeModifier.Operation.MULTIPLY_BASE, active);
        setModifier(dragon, Attributes.f_22278_, KNOCKBACK_ID, KNOCKBACK_BONUS,
            AttributeModifier.Operation.ADDITION, active);
    }

    private static void setModifier(EntityDragonBase dragon, Attribute attribute,
                                    ResourceLocation id, double amount, AttributeModifier.Operation operation,
                                    boolean active) {
        // A null instance means there is nothing to change, so the attribute is skipped.
        AttributeInstance instance = dragon.m_21051_(attribute);
        if (instance == null) return;
        boolean present = instance.m_22111_(MechanicalStats.modifierId(id)) != null;
        // Acts only on a change of state, so calling set every tick with the same flag leaves the
        // instance untouched.
        if (active == present) return;
        if (active) {
            instance.m_22118_(new AttributeModifier(MechanicalStats.modifierId(id), id.toString(), amount, operation));
        } else {
            instance.m_22120_(MechanicalStats.modifierId(id));
        }
    }
}
