/*
 * Turns a lightning dragon's overcharge bonuses on and off, and decides which damage sources get
 * the boosted breath. Bonus values come from the active MechaBalance specials when one is loaded,
 * and from the constants otherwise. set adds or removes two attribute modifiers with fixed ids.
 * liftsBreath needs dragon lightning breath whose attacker, or the attacker's vehicle, is an
 * IIxvaRa of LIGHTNING kind with overcharge active.
 */
package net.ixvara.weapon;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import net.ixvara.IxvaRa;
import net.ixvara.compat.iaf.IafTypes;
import net.ixvara.data.MechaBalance;
import net.ixvara.entity.IIxvaRa;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Lightning overcharge boost. While active, attack damage rises by
 * {@link #meleeBonus}, movement speed by {@link #speedBonus}, and
 * lightning breath damage is scaled by {@link #breathMultiplier}.
 */
public final class Overcharge {
    /**
     * Fallbacks used only when no MechaBalance is active; the bonuses scale the base value, e.g.
     * 0.35 adds 35% of base attack damage.
     */
    public static final double MELEE_BONUS = 0.35;
    public static final double SPEED_BONUS = 0.25;
    public static final float BREATH_MULTIPLIER = 1.35F;

    /**
     * Fixed ids let setModifier detect an existing modifier and remove exactly that one.
     */
    public static final ResourceLocation MELEE_ID =
            IxvaRa.id("overcharge_melee");
    public static final ResourceLocation SPEED_ID =
            IxvaRa.id("overcharge_speed");

    private Overcharge() {
    }

    public static double meleeBonus() {
        MechaBalance.Specials s = specials();
        return s == null ? MELEE_BONUS : s.overchargeMelee();
    }

    public static double speedBonus() {
        MechaBalance.Specials s = specials();
        return s == null ? SPEED_BONUS : s.overchargeSpeed();
    }

    public static float breathMultiplier() {
        MechaBalance.Specials s = specials();
        return s == null ? BREATH_MULTIPLIER : s.overchargeBreath();
    }

    /**
     * Each call reads the current bonus, but an already-present modifier is left untouched, so a
     * tuning change applies only after deactivating and reactivating.
     */
    public static void set(DragonBaseEntity dragon, boolean active) {
        setModifier(dragon, Attributes.ATTACK_DAMAGE, MELEE_ID,
                meleeBonus(), active);
        setModifier(dragon, Attributes.MOVEMENT_SPEED, SPEED_ID,
                speedBonus(), active);
    }

    /**
     * Does {@code source} qualify for the overcharge breath multiplier?
     * True only for dragon lightning breath whose attacker is an
     * overcharged lightning mecha dragon, or rides one.
     */
    public static boolean liftsBreath(DamageSource source) {
        return IafTypes.isDragonLightningBreath(source)
                && isOvercharged(source.getEntity());
    }

    private static boolean isOvercharged(Entity attacker) {
        if (attacker == null) {
            return false;
        }
        // The vehicle check lets a rider of an overcharged dragon qualify; a null vehicle fails
        // the instanceof test.
        return isOverchargedDragon(attacker) || isOverchargedDragon(attacker.getVehicle());
    }

    private static boolean isOverchargedDragon(Entity entity) {
        return entity instanceof IIxvaRa m
                && m.specialKind() == SpecialKind.LIGHTNING
                && m.specials().isOverchargeActive();
    }

    private static MechaBalance.Specials specials() {
        MechaBalance b = MechaBalance.active();
        // Null means no balance is loaded, so every getter falls back to its constant.
        return b == null ? null : b.specials();
    }

    private static void setModifier(
            DragonBaseEntity dragon,
            Holder<Attribute> attribute,
            ResourceLocation id,
            double value,
            boolean active
    ) {
        AttributeInstance inst = dragon.getAttribute(attribute);
        // Dragons without this attribute are skipped silently.
        if (inst == null) {
            return;
        }
        // Returns early when the state already matches, so repeated set(dragon, true) never stacks
        // a second modifier under the same id.
        if (active == inst.hasModifier(id)) {
            return;
        }
        if (active) {
            // Transient modifiers are not written to the entity's saved data.
            inst.addTransientModifier(new AttributeModifier(
                    id,
                    value,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            ));
        } else {
            inst.removeModifier(id);
        }
    }
}
