package net.ixvara.ce.entity;

import com.iafenvoy.iceandfire.entity.EntityDragonBase;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import net.ixvara.ce.IxvaRa;
import net.ixvara.ce.assembly.MaterialRequirement;
import net.ixvara.ce.data.MechaBalance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Vanilla-side health/armour/speed adjustments applied when a mecha dragon is assembled.
 *
 * <p>Each adjustment uses a fixed modifier id; the previous modifier with that id is removed before the
 * new one is added, so applying the stats repeatedly is idempotent and the values never stack.
 */
public final class MechanicalStats {
    /** +25% max health. */
    private static final double HEALTH_BONUS = 0.25;
    /** +8 armour. */
    private static final double ARMOUR_BONUS = 8.0;
    /** +4 armour toughness. */
    private static final double TOUGHNESS_BONUS = 4.0;
    /** +0.5 knockback resistance. */
    private static final double KNOCKBACK_RESISTANCE = 0.5;
    /** -10% movement speed from the frame's mass. */
    private static final double SPEED_PENALTY = -0.1;
    /** -10% melee damage. */
    private static final double MELEE_PENALTY = -0.1;

    /**
     * These ids are fixed. The modifier UUID is derived from the id string, so renaming one leaves
     * the old modifier on already-saved dragons where no later pass removes it, and it stacks with
     * the new one.
     */
    private static final ResourceLocation HEALTH_ID = IxvaRa.id("mechanical_frame_health");
    private static final ResourceLocation ARMOUR_ID = IxvaRa.id("mechanical_frame_armour");
    private static final ResourceLocation TOUGHNESS_ID = IxvaRa.id("mechanical_frame_toughness");
    private static final ResourceLocation KNOCKBACK_ID = IxvaRa.id("mechanical_frame_mass");
    private static final ResourceLocation SPEED_ID = IxvaRa.id("mechanical_frame_drag");
    private static final ResourceLocation MELEE_ID = IxvaRa.id("mechanical_frame_melee");

    /** Minimum mecha dragon age in days for spawning. */
    public static final int MIN_SPAWN_AGE = 15;
    /** Inclusive upper bound for spawn ages. */
    private static final int MAX_SPAWN_AGE = 100;

    private MechanicalStats() {
    }

    /** A UUID derived deterministically from the modifier id, so the modifiers replace each other. */
    public static UUID modifierId(ResourceLocation id) {
        // This is a name-based UUID built from the UTF-8 bytes of the id's string form. The same
        // id always yields the same UUID, across restarts too, which is what lets remove-then-add
        // find the earlier modifier.
        return UUID.nameUUIDFromBytes(id.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Applies the mechanical stats to a dragon. Idempotent. {@link IIxvaRa} dragons rebuild their base
     * attributes first, so the mecha edits land on fixed bases instead of accumulating; non-mecha dragons
     * get the mechanical frame alone.
     */
    public static void apply(EntityDragonBase dragon) {
        // The base rebuild runs before the overrides, so a tier's absolute base and the frame
        // modifiers always start from the dragon's own bases and never from a previous pass.
        if (dragon instanceof IIxvaRa mechanical) {
            mechanical.refreshBaseAttributes();
        }
        applyOverrides(dragon);
    }

    /**
     * The mechanical-frame pass over a dragon's attributes: +25% health, +8 armour, +4 toughness,
     * -10% movement speed, -10% melee damage, +0.5 knockback resistance. When a balance tier row is active
     * for the dragon's age stage, each absolute per-stat value it provides replaces the dragon's base value
     * for that stat instead; stats without a value, or no active tier row, keep the fixed modifier.
     */
    static void applyOverrides(EntityDragonBase dragon) {
        // The tier is null when no balance is loaded. Each stat then falls back on its own: a tier
        // row that gives only health still leaves speed, melee, armour and the rest on the fixed
        // modifiers.
        MechaBalance.MechaTier tier = statsOf(dragon);
        setOrMultiply(dragon, Attributes.f_22276_, HEALTH_ID, HEALTH_BONUS,
                tier == null ? Optional.empty() : tier.health());
        setOrMultiply(dragon, Attributes.f_22279_, SPEED_ID, SPEED_PENALTY,
                tier == null ? Optional.empty() : tier.speed());
        setOrMultiply(dragon, Attributes.f_22281_, MELEE_ID, MELEE_PENALTY,
                tier == null ? Optional.empty() : tier.melee());
        setOrAdd(dragon, Attributes.f_22284_, ARMOUR_ID, ARMOUR_BONUS,
                tier == null ? Optional.empty() : tier.armor());
        // The re-stat resets neither of these two bases, so one that an earlier tier set goes back to the
        // attribute's default before the tier value or the fallback lands on it.
        resetBase(dragon, Attributes.f_22285_);
        resetBase(dragon, Attributes.f_22278_);
        setOrAdd(dragon, Attributes.f_22285_, TOUGHNESS_ID, TOUGHNESS_BONUS,
                tier == null ? Optional.empty() : tier.toughness());
        setOrAdd(dragon, Attributes.f_22278_, KNOCKBACK_ID, KNOCKBACK_RESISTANCE,
                tier == null ? Optional.empty() : tier.knockbackResistance());
    }

    /** Applies the stats and tops the dragon's health up to the new maximum. */
    public static void applyAndHeal(EntityDragonBase dragon) {
        apply(dragon);
        dragon.m_21153_(dragon.m_21233_());
    }

    /**
     * Re-applies the stats and then scales the dragon's health to its previous ratio against the new
     * maximum, so re-applying does not heal the dragon.
     */
    public static void applyKeepingHealth(EntityDragonBase dragon) {
        float max = dragon.m_21233_();
        // The ratio is read before apply changes the maximum. For example, 150 of 200 gives 0.75,
        // and a new maximum of 250 becomes 187.5. A maximum of zero or less counts as full health.
        float ratio = max <= 0.0F ? 1.0F : dragon.m_21223_() / max;
        apply(dragon);
        float newMax = dragon.m_21233_();
        // Without this guard a non-positive maximum would make the clamp range empty, with a lower
        // bound of 1 above the upper bound.
        if (newMax <= 0.0F) return;
        // Clamp to at least one half-heart so re-applying the frame never leaves the dragon near death.
        dragon.m_21153_(Mth.m_14036_(ratio * newMax, 1.0F, newMax));
    }

    /**
     * A freshly spawned mecha dragon: a random age between {@link #MIN_SPAWN_AGE} and
     * {@code MIN_SPAWN_AGE + 85}, mechanical stats applied to that age, and full health.
     */
    public static void spawnAged(EntityDragonBase dragon, RandomSource random) {
        // The bound passed here is exclusive: 100 - 15 + 1 = 86 gives 0..85, so ages run from 15
        // to 100 inclusive.
        dragon.setAgeInDays(MIN_SPAWN_AGE + random.m_188503_(MAX_SPAWN_AGE - MIN_SPAWN_AGE + 1));
        applyAndHeal(dragon);
    }

    /** The active balance's tier row for the dragon's age stage, or null when nothing is loaded. */
    private static MechaBalance.MechaTier statsOf(EntityDragonBase dragon) {
        MechaBalance balance = MechaBalance.active();
        if (balance == null) return null;
        // The tier row is picked by the age stage, so a dragon whose age moves into another stage
        // needs the stats applied again to pick up that row.
        return balance.tier(MaterialRequirement.stageOf(dragon.getAgeInDays()));
    }

    private static void setOrMultiply(EntityDragonBase dragon, Attribute attribute, ResourceLocation id,
            double fractionalFallback, Optional<Double> absolute) {
        // An absolute value wins over the fallback. setBase also removes the frame modifier, so a
        // fallback left by an earlier pass is not applied on top of the new base.
        if (absolute.isPresent()) setBase(dragon, attribute, id, absolute.get());
        else multiply(dragon, attribute, id, fractionalFallback);
    }

    private static void setOrAdd(EntityDragonBase dragon, Attribute attribute, ResourceLocation id,
            double additiveFallback, Optional<Double> absolute) {
        if (absolute.isPresent()) setBase(dragon, attribute, id, absolute.get());
        else add(dragon, attribute, id, additiveFallback);
    }

    /** Removes the frame modifier and replaces the instance's base value outright. */
    private static void setBase(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double value) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        // An attribute the dragon lacks is skipped silently and leaves no modifier behind.
        if (instance == null) return;
        instance.m_22120_(modifierId(id));
        instance.m_22100_(value);
    }

    private static void resetBase(EntityDragonBase dragon, Attribute attribute) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(attribute.m_22082_());
        }
    }

    /** Scales the instance's base value: new base = base * (1 + {@code amount}). */
    private static void multiply(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount) {
        // With MULTIPLY_BASE the modifier adds base * amount. A base of 0.3 with -0.1 gives 0.3 +
        // 0.3 * -0.1 = 0.27.
        modify(dragon, attribute, id, amount, AttributeModifier.Operation.MULTIPLY_BASE);
    }

    /** Adds a flat amount to the instance's base value. */
    private static void add(EntityDragonBase dragon, Attribute attribute, ResourceLocation id, double amount) {
        modify(dragon, attribute, id, amount, AttributeModifier.Operation.ADDITION);
    }

    private static void modify(EntityDragonBase dragon, Attribute attribute, ResourceLocation id,
            double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = dragon.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(modifierId(id)); // remove any previous version so re-applying never stacks
        // The add uses the same UUID as the remove, so at most one frame modifier per stat exists
        // at any time.
        instance.m_22125_(new AttributeModifier(modifierId(id), id.toString(), amount, operation));
    }
}
