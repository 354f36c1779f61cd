/*
 * Switches the lightning special's overcharge stat boosts on and off for a dragon, and decides
 * when a damage source counts as overcharged lightning breath. Bonus sizes come from the active
 * MechaBalance specials when one is loaded, and otherwise from the constants here. set toggles two
 * MULTIPLY_BASE attribute modifiers whose ids come from MechanicalStats.modifierId. liftsBreath
 * checks the breath type before it looks at the attacker.
 */
package net.ixvara.ce.weapon;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.compat.iaf.IafTypes;
import net.ixvara.ce.data.MechaBalance;
import net.ixvara.ce.entity.IIxvaRa;
import net.ixvara.ce.entity.MechanicalStats;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Overcharge buff applied during the lightning special.
 */
public final class Overcharge {

    /**
     * Fallback fractions of the base value; with MULTIPLY_BASE, 0.35 on a base of 10 adds 3.5.
     */
    public static final double MELEE_BONUS = 0.35D;
    public static final double SPEED_BONUS = 0.25D;
    /**
     * Fallback for breathMultiplier; nothing in this class applies it.
     */
    public static final float BREATH_MULTIPLIER = 1.35F;

    public static final ResourceLocation MELEE_ID = IxvaRa.id("overcharge_melee");
    public static final ResourceLocation SPEED_ID = IxvaRa.id("overcharge_speed");

    private Overcharge() {
    }

    public static double meleeBonus() {
        MechaBalance.Specials specials = specials();
        return specials == null ? MELEE_BONUS : specials.overchargeMelee();
    }

    public static double speedBonus() {
        MechaBalance.Specials specials = specials();
        return specials == null ? SPEED_BONUS : specials.overchargeSpeed();
    }

    public static float breathMultiplier() {
        MechaBalance.Specials specials = specials();
        return specials == null ? BREATH_MULTIPLIER : specials.overchargeBreath();
    }

    /**
     * Both modifiers follow the same flag. The amount is read only when a modifier is added, so a
     * balance change reaches an attached modifier only after it is removed and added again.
     */
    public static void set(EntityDragonBase dragon, boolean active) {
        setModifier(dragon, Attributes.f_22281_, MELEE_ID, meleeBonus(), active);
        setModifier(dragon, Attributes.f_22279_, SPEED_ID, speedBonus(), active);
    }

    public static boolean liftsBreath(DamageSource source) {
        return IafTypes.isDragonLightningBreath(source) && isOvercharged(source.m_7639_());
    }

    /**
     * True if either the attacker or the entity from its m_20202_ is a LIGHTNING mecha whose
     * specials report overcharge active; a null attacker gives false.
     */
    private static boolean isOvercharged(Entity attacker) {
        if (attacker == null) {
            return false;
        }
        return isOverchargedDragon(attacker)
                || isOverchargedDragon(attacker.m_20202_());
    }

    private static boolean isOverchargedDragon(Entity entity) {
        return entity instanceof IIxvaRa mecha
                && mecha.specialKind() == SpecialKind.LIGHTNING
                && mecha.specials().isOverchargeActive();
    }

    private static MechaBalance.Specials specials() {
        MechaBalance balance = MechaBalance.active();
        return balance == null ? null : balance.specials();
    }

    private static void setModifier(EntityDragonBase dragon, Attribute attribute,
                                    ResourceLocation sourceId, double amount, boolean active) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        if (instance == null) {
            return;
        }

        boolean present = instance.m_22111_(MechanicalStats.modifierId(sourceId)) != null;
        // When the modifier is already in the wanted state, returning here keeps a second modifier
        // with the same id from being added and skips removing one that is absent.
        if (active == present) {
            return;
        }

        if (active) {
            instance.m_22118_(new AttributeModifier(
                    MechanicalStats.modifierId(sourceId),
                    sourceId.toString(),
                    amount,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        } else {
            instance.m_22120_(MechanicalStats.modifierId(sourceId));
        }
    }
}
