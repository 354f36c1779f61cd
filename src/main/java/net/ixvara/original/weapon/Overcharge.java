/*
 * Reads the Lightning overcharge amounts from the active balance, falling back to the constants
 * below when none is active, and switches two attribute modifiers on a dragon on or off. It also
 * decides whether a damage source is lightning breath from an overcharged dragon. The amount
 * getters are read on each call. set only adds or removes a modifier when its presence differs
 * from the requested state.
 */
package net.ixvara.original.weapon;

import com.github.alexthe666.iceandfire.entity.EntityDragonBase;

import net.ixvara.original.IxvaRa;
import net.ixvara.original.compat.iaf.IafTypes;
import net.ixvara.original.data.MechaBalance;
import net.ixvara.original.entity.IIxvaRa;
import net.ixvara.original.entity.MechanicalStats;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Single source of truth for the Lightning special's overcharge buff. */
public final class Overcharge {
    // Design values live in the active balance; these are the fallbacks.
    public static final double MELEE_BONUS = 0.35D;
    public static final double SPEED_BONUS = 0.25D;
    public static final float BREATH_MULTIPLIER = 1.35F;

    /**
     * Both ids go through MechanicalStats.modifierId before use, so the stored modifier is keyed
     * by the derived id; id.toString() only supplies its name.
     */
    public static final ResourceLocation MELEE_ID = IxvaRa.id("overcharge_melee");
    public static final ResourceLocation SPEED_ID = IxvaRa.id("overcharge_speed");

    private Overcharge() {}

    /**
     * A balance change affects the next modifier that gets added. A modifier that is already
     * present keeps its old amount, because setModifier returns early.
     */
    public static double meleeBonus() {
        var specials = specials();
        return specials == null ? MELEE_BONUS : specials.overchargeMelee();
    }

    public static double speedBonus() {
        var specials = specials();
        return specials == null ? SPEED_BONUS : specials.overchargeSpeed();
    }

    public static float breathMultiplier() {
        var specials = specials();
        return specials == null ? BREATH_MULTIPLIER : specials.overchargeBreath();
    }

    /**
     * Safe to call every tick: each attribute changes at most once per state flip. With
     * MULTIPLY_BASE and the 0.35 fallback, a base value of 10 gains 3.5.
     */
    public static void set(EntityDragonBase dragon, boolean active) {
        setModifier(dragon, Attributes.f_22281_, MELEE_ID, meleeBonus(), active);
        setModifier(dragon, Attributes.f_22279_, SPEED_ID, speedBonus(), active);
    }

    /**
     * True when IafTypes classes the source as dragon lightning breath and either its m_7639_
     * entity or that entity's m_20202_ entity is a Lightning-kind mecha whose specials report
     * overcharge active.
     */
    public static boolean liftsBreath(DamageSource source) {
        return IafTypes.isDragonLightningBreath(source) && isOvercharged(source.m_7639_());
    }

    private static boolean isOvercharged(Entity attacker) {
        if (attacker == null) {
            return false;
        }
        // If m_20202_ gives null, the instanceof in isOverchargedDragon yields false.
        return isOverchargedDragon(attacker) || isOverchargedDragon(attacker.m_20202_());
    }

    private static boolean isOverchargedDragon(Entity entity) {
        return entity instanceof IIxvaRa mecha
                && mecha.specialKind() == SpecialKind.LIGHTNING
                && mecha.specials().isOverchargeActive();
    }

    private static MechaBalance.Specials specials() {
        var balance = MechaBalance.active();
        return balance == null ? null : balance.specials();
    }

    private static void setModifier(
            EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount, boolean active) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        // An attribute the dragon does not have is skipped without error.
        if (instance == null) {
            return;
        }
        // Presence is looked up under the same derived id used for adding and removing, so active
        // == present means there is nothing to do.
        boolean present = instance.m_22111_(MechanicalStats.modifierId(id)) != null;
        if (active == present) {
            return;
        }
        if (active) {
            instance.m_22118_(new AttributeModifier(
                    MechanicalStats.modifierId(id),
                    id.toString(),
                    amount,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        } else {
            instance.m_22120_(MechanicalStats.modifierId(id));
        }
    }
}
