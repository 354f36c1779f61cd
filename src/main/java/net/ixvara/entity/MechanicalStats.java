/*
 * Pushes a dragon's attributes toward the mechanical chassis profile for its life stage. apply
 * finds the active balance tier for the stage derived from the dragon's age. For each of six
 * attributes, a configured absolute value replaces the base; otherwise a fixed fallback modifier
 * is added under a fixed id. Both paths first remove that id's modifier, so repeated calls replace
 * rather than stack. The other public methods wrap apply with health handling: a full heal,
 * keeping the health ratio, or choosing a random spawn age first.
 */
package net.ixvara.entity;

import com.iafenvoy.iceandfire.entity.DragonBaseEntity;

import java.util.Optional;

import net.ixvara.IxvaRa;
import net.ixvara.assembly.MaterialRequirement;
import net.ixvara.data.MechaBalance;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Enforces the mechanical chassis profile as persistent entity attributes.
 *
 * <p>Stats come from the active balance config, keyed by life stage. Without an absolute value
 * there, fixed fallback modifiers make the frame tanky but slower with weaker melee.
 */
public final class MechanicalStats {
    // Fallback modifiers, used when the balance config gives no absolute value.
    private static final double HEALTH_BONUS = 0.25;
    /**
     * Armour, toughness and knockback resistance are added flat, while health, speed and melee are
     * fractions of the base; for example, 0.25 on a base health of 100 gives 125.
     */
    private static final double ARMOUR_BONUS = 8.0;
    private static final double TOUGHNESS_BONUS = 4.0;
    private static final double KNOCKBACK_RESISTANCE = 0.5;
    private static final double SPEED_PENALTY = -0.10;
    private static final double MELEE_PENALTY = -0.10;

    /**
     * The ids are what make re-application replace instead of stack; renaming one would leave the
     * old modifier on saved dragons.
     */
    private static final ResourceLocation HEALTH_ID = IxvaRa.id("mechanical_frame_health");
    private static final ResourceLocation ARMOUR_ID = IxvaRa.id("mechanical_frame_armour");
    private static final ResourceLocation TOUGHNESS_ID = IxvaRa.id("mechanical_frame_toughness");
    private static final ResourceLocation KNOCKBACK_ID = IxvaRa.id("mechanical_frame_mass");
    private static final ResourceLocation SPEED_ID = IxvaRa.id("mechanical_frame_drag");
    private static final ResourceLocation MELEE_ID = IxvaRa.id("mechanical_frame_melee");

    /** Lowest age, in days, a spawned mecha dragon can start at. */
    public static final int MIN_SPAWN_AGE = 15;
    /**
     * Inclusive upper bound for spawnAged.
     */
    private static final int MAX_SPAWN_AGE = 100;

    private MechanicalStats() {
    }

    /** Applies the mechanical profile for the dragon's current life stage from the active balance config. */
    public static void apply(DragonBaseEntity dragon) {
        dragon.refreshDirtyAttributes();
        MechaBalance.MechaTier stats = statsOf(dragon);
        // With no active balance, every attribute takes its fallback modifier.
        setOrMultiply(dragon, Attributes.MAX_HEALTH, HEALTH_ID, HEALTH_BONUS, stats == null ? Optional.empty() : stats.health());
        setOrMultiply(dragon, Attributes.MOVEMENT_SPEED, SPEED_ID, SPEED_PENALTY, stats == null ? Optional.empty() : stats.speed());
        setOrMultiply(dragon, Attributes.ATTACK_DAMAGE, MELEE_ID, MELEE_PENALTY, stats == null ? Optional.empty() : stats.melee());
        setOrAdd(dragon, Attributes.ARMOR, ARMOUR_ID, ARMOUR_BONUS, stats == null ? Optional.empty() : stats.armor());
        setOrAdd(dragon, Attributes.ARMOR_TOUGHNESS, TOUGHNESS_ID, TOUGHNESS_BONUS, stats == null ? Optional.empty() : stats.toughness());
        setOrAdd(dragon, Attributes.KNOCKBACK_RESISTANCE, KNOCKBACK_ID, KNOCKBACK_RESISTANCE, stats == null ? Optional.empty() : stats.knockbackResistance());
    }

    /** Applies the profile and restores full health. */
    public static void applyAndHeal(DragonBaseEntity dragon) {
        apply(dragon);
        // Healing follows apply, so the dragon is filled to the new maximum.
        dragon.setHealth(dragon.getMaxHealth());
    }

    /** Re-applies the chassis profile while keeping the dragon's current health ratio. */
    public static void applyKeepingHealth(DragonBaseEntity dragon) {
        float max = dragon.getMaxHealth();
        // Example: 60 of 120 health gives a ratio of 0.5; if the new maximum is 150, health
        // becomes 75. A non-positive old maximum counts as full health.
        float ratio = max <= 0.0f ? 1.0f : dragon.getHealth() / max;
        apply(dragon);
        float newMax = dragon.getMaxHealth();
        if (newMax <= 0.0f) {
            return;
        }
        // The lower bound of 1 keeps a re-application from leaving the dragon at 0 health.
        dragon.setHealth(Mth.clamp(ratio * newMax, 1.0f, newMax));
    }

    /** Picks a random starting age and applies the profile at full health. */
    public static void spawnAged(DragonBaseEntity dragon, RandomSource random) {
        // nextInt(86) yields 0 to 85, so the age falls between 15 and 100 days inclusive.
        dragon.setAgeInDays(MIN_SPAWN_AGE + random.nextInt(MAX_SPAWN_AGE - MIN_SPAWN_AGE + 1));
        applyAndHeal(dragon);
    }

    private static MechaBalance.MechaTier statsOf(DragonBaseEntity dragon) {
        MechaBalance balance = MechaBalance.active();
        if (balance == null) {
            return null;
        }

        return balance.tier(MaterialRequirement.stageOf(dragon.getAgeInDays()));
    }

    private static void setOrMultiply(DragonBaseEntity dragon, Holder<Attribute> attribute,
                                      ResourceLocation id, double fallbackBonus, Optional<Double> absolute) {
        if (absolute.isPresent()) {
            setBase(dragon, attribute, id, absolute.get());
        } else {
            multiply(dragon, attribute, id, fallbackBonus);
        }
    }

    private static void setOrAdd(DragonBaseEntity dragon, Holder<Attribute> attribute,
                                 ResourceLocation id, double fallbackBonus, Optional<Double> absolute) {
        if (absolute.isPresent()) {
            setBase(dragon, attribute, id, absolute.get());
        } else {
            add(dragon, attribute, id, fallbackBonus);
        }
    }

    /** Sets the attribute base directly; re-application must not stack or accumulate. */
    private static void setBase(DragonBaseEntity dragon, Holder<Attribute> attribute, ResourceLocation id, double base) {
        AttributeInstance instance = dragon.getAttribute(attribute);
        if (instance == null) {
            return;
        }

        // Removing the fallback modifier means a tier that gains an absolute value is not also
        // scaled by the old modifier.
        instance.removeModifier(id);
        instance.setBaseValue(base);
    }

    private static void multiply(DragonBaseEntity dragon, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        // ADD_MULTIPLIED_BASE adds amount × base; for example, -0.10 on a base speed of 0.3 gives
        // 0.27.
        modify(dragon, attribute, id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }

    private static void add(DragonBaseEntity dragon, Holder<Attribute> attribute, ResourceLocation id, double amount) {
        modify(dragon, attribute, id, amount, AttributeModifier.Operation.ADD_VALUE);
    }

    private static void modify(DragonBaseEntity dragon, Holder<Attribute> attribute, ResourceLocation id,
                               double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = dragon.getAttribute(attribute);
        if (instance == null) {
            return;
        }

        instance.removeModifier(id);
        // Permanent modifiers are saved with the entity, which is why the same id is removed
        // first.
        instance.addPermanentModifier(new AttributeModifier(id, amount, operation));
    }
}
